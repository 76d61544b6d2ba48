/*
 * Converts ProjTag objects to and from rows of PROJ_TAG, whose primary key is the text TAG_ID
 * rather than a generated number. AbstractDao calls bindValues to write, readKey and readEntity to
 * read, and getKey and updateKeyAfterInsert for the key. The caller supplies the key, so the row
 * id SQLite returns after an insert is never stored on the entity.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps ProjTag to the PROJ_TAG table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class ProjTagDao extends AbstractDao<ProjTag, String> {

    public static final String TABLENAME = "PROJ_TAG";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        public final static Property TagID = new Property(0, String.class, "TagID", true, "TAG_ID");
        public final static Property TagName = new Property(1, String.class, "TagName", false, "TAG_NAME");
    }

    public ProjTagDao(DaoConfig config) {
        super(config);
    }

    public ProjTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TAG_ID is TEXT PRIMARY KEY NOT NULL, so each TagID must be set before insert and may
        // appear only once; a second insert with the same TagID fails.
        db.execSQL("CREATE TABLE " + constraint + "'PROJ_TAG' (" + //
                "'TAG_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: TagID
                "'TAG_NAME' TEXT);"); // 1: TagName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PROJ_TAG'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ProjTag entity) {
        stmt.clearBindings();
 
        String TagID = entity.getTagID();
        if (TagID != null) {
            // A null TagID leaves parameter 1 NULL, which the NOT NULL key column rejects on
            // insert.
            stmt.bindString(1, TagID);
        }
 
        String TagName = entity.getTagName();
        if (TagName != null) {
            stmt.bindString(2, TagName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a string from the first column at offset, unlike the Long keys of the
        // other two DAOs.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ProjTag readEntity(Cursor cursor, int offset) {
        ProjTag entity = new ProjTag( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // TagID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // TagName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProjTag entity, int offset) {
        entity.setTagID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTagName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(ProjTag entity, long rowId) {
        // The rowId argument is ignored and the key stays the TagID the caller set; a tag inserted
        // with TagID t1 keeps t1 as its key whatever row id SQLite reports.
        return entity.getTagID();
    }

    @Override
    public String getKey(ProjTag entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getTagID();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


}
