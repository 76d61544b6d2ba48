/*
 * Stores OfflineBusinessData objects in OFFLINE_BUSINESS_DATA through greenDAO's AbstractDao,
 * keyed by a Long id that SQLite generates. bindValues turns an entity into seven statement
 * parameters, and readEntity reads a cursor row back either as a new object or into an existing
 * one. After an insert, updateKeyAfterInsert copies the new row id into the entity. Each field is
 * nullable and stays null through a round trip.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps OfflineBusinessData to the OFFLINE_BUSINESS_DATA table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class OfflineBusinessDataDao extends AbstractDao<OfflineBusinessData, Long> {

    /**
     * Must equal the name quoted in the create and drop statements.
     */
    public static final String TABLENAME = "OFFLINE_BUSINESS_DATA";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property JsonRecord = new Property(2, String.class, "jsonRecord", false, "JSON_RECORD");
        /**
         * This Property carries both spellings: the field name RVer and the column name RVER.
         */
        public final static Property RVer = new Property(3, Integer.class, "RVer", false, "RVER");
        public final static Property Extra_field = new Property(4, String.class, "extra_field", false, "EXTRA_FIELD");
        public final static Property CreateTime = new Property(5, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(6, String.class, "updateTime", false, "UPDATE_TIME");
    }

    public OfflineBusinessDataDao(DaoConfig config) {
        super(config);
    }

    public OfflineBusinessDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space separates the clause from the quoted name. With false, execSQL throws
        // if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, which makes it SQLite's rowid, and AUTOINCREMENT keeps ids of
        // deleted rows from being handed out again. JSON_RECORD and both time columns are plain
        // TEXT, so SQLite checks neither JSON nor dates.
        db.execSQL("CREATE TABLE " + constraint + "'OFFLINE_BUSINESS_DATA' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TYPE' INTEGER," + // 1: type
                "'JSON_RECORD' TEXT," + // 2: jsonRecord
                "'RVER' INTEGER," + // 3: RVer
                "'EXTRA_FIELD' TEXT," + // 4: extra_field
                "'CREATE_TIME' TEXT," + // 5: createTime
                "'UPDATE_TIME' TEXT);"); // 6: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OFFLINE_BUSINESS_DATA'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OfflineBusinessData entity) {
        // The compiled statement is reused, so clearing first turns each null field skipped below
        // into NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite gives the row the next id. A non-null id is
        // inserted as is.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // Integer fields are widened to long for binding and read back with getInt, so their
            // values round-trip unchanged.
            stmt.bindLong(2, type);
        }
 
        String jsonRecord = entity.getJsonRecord();
        if (jsonRecord != null) {
            stmt.bindString(3, jsonRecord);
        }
 
        Integer RVer = entity.getRVer();
        if (RVer != null) {
            stmt.bindLong(4, RVer);
        }
 
        String extra_field = entity.getExtra_field();
        if (extra_field != null) {
            stmt.bindString(5, extra_field);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(7, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the row; with offset 0 the id is
        // column 0 and updateTime is column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OfflineBusinessData readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so their order here must match OfflineBusinessData's
        // seven-argument constructor.
        OfflineBusinessData entity = new OfflineBusinessData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jsonRecord
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // RVer
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // extra_field
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OfflineBusinessData entity, int offset) {
        // Overwrites every field of an existing instance, setting null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setJsonRecord(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRVer(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setExtra_field(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(OfflineBusinessData entity, long rowId) {
        // ID is the rowid, so the rowId from the insert is the new key; it is stored on the entity
        // and returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OfflineBusinessData entity) {
        if(entity != null) {
            // Also null for an entity that has not yet been inserted or given an id.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


}
