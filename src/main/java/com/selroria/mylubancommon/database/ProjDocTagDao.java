/*
 * Converts ProjDocTag objects to and from rows of PROJ_DOC_TAG, whose rows pair a DOC_ID with a
 * TAG_ID under an autoincrement key. AbstractDao calls the overrides for binding, cursor reading
 * and key handling. attachEntity hands this DAO's DaoSession to each entity it attaches. A cached,
 * thread-bound query returns all tag rows for one DocID, and ProjDocDownload.getProjDocTagList
 * calls it to fill its list.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps ProjDocTag to the PROJ_DOC_TAG table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class ProjDocTagDao extends AbstractDao<ProjDocTag, Long> {

    public static final String TABLENAME = "PROJ_DOC_TAG";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "ID", true, "ID");
        public final static Property DocID = new Property(1, String.class, "DocID", false, "DOC_ID");
        public final static Property TagID = new Property(2, String.class, "TagID", false, "TAG_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, and then attached entities receive a
     * null session.
     */
    private DaoSession daoSession;

    public ProjDocTagDao(DaoConfig config) {
        super(config);
    }

    public ProjDocTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because ID is INTEGER PRIMARY KEY AUTOINCREMENT, an insert with a null ID gets a new row
        // id. DOC_ID and TAG_ID carry no constraint, so the same pair can be stored more than
        // once.
        db.execSQL("CREATE TABLE " + constraint + "'PROJ_DOC_TAG' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "'DOC_ID' TEXT," + // 1: DocID
                "'TAG_ID' TEXT);"); // 2: TagID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PROJ_DOC_TAG'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ProjDocTag entity) {
        // Clears values left from the last entity bound to this statement, so null fields below
        // stay NULL.
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        String DocID = entity.getDocID();
        if (DocID != null) {
            stmt.bindString(2, DocID);
        }
 
        String TagID = entity.getTagID();
        if (TagID != null) {
            stmt.bindString(3, TagID);
        }
    }

    @Override
    protected void attachEntity(ProjDocTag entity) {
        // The base class attaches first, then the entity receives this DAO's session through
        // __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProjDocTag readEntity(Cursor cursor, int offset) {
        // Reads three columns starting at offset; at offset 0, ID comes from column 0 and TagID
        // from column 2, and NULL columns become null.
        ProjDocTag entity = new ProjDocTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // DocID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // TagID
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProjDocTag entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTagID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(ProjDocTag entity, long rowId) {
        // Stores the generated row id, so a tag saved with a null ID afterwards carries the id
        // SQLite assigned.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProjDocTag entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    private de.greenrobot.dao.query.Query<ProjDocTag> projDocDownload_projDocTagListQuery;

    /** Internal query to resolve the "projDocTagList" to-many relationship of ProjDocDownload. */
    public java.util.List<ProjDocTag> _queryProjDocDownload_ProjDocTagList(String DocID) {
        // The query is built once under the DAO's lock; eq(null) is only a placeholder that
        // setParameter fills with DocID on each call.
        synchronized (this) {
            if (projDocDownload_projDocTagListQuery == null) {
                de.greenrobot.dao.query.QueryBuilder<ProjDocTag> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.DocID.eq(null));
                projDocDownload_projDocTagListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query copy, so concurrent calls with different DocID values do
        // not share a parameter.
        de.greenrobot.dao.query.Query<ProjDocTag> query = projDocDownload_projDocTagListQuery.forCurrentThread();
        query.setParameter(0, DocID);
        return query.list();
    }

}
