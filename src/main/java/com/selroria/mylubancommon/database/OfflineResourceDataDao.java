/*
 * Persists OfflineResourceData rows, each holding a text value, a binary blob and an integer
 * version for each, through greenDAO's AbstractDao. bindValues copies non-null fields into a
 * reused statement for insert and update. readKey and the two readEntity methods rebuild objects
 * from a cursor at a given column offset. updateKeyAfterInsert copies the generated row id into
 * id. createTable and dropTable are static and work on a raw database handle.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps OfflineResourceData to the OFFLINE_RESOURCE_DATA table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class OfflineResourceDataDao extends AbstractDao<OfflineResourceData, Long> {

    /**
     * Repeated as a literal in createTable and dropTable.
     */
    public static final String TABLENAME = "OFFLINE_RESOURCE_DATA";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * R_KEY is a plain nullable TEXT column with no UNIQUE constraint or index, so the same
         * key can appear in several rows.
         */
        public final static Property RKey = new Property(1, String.class, "rKey", false, "R_KEY");
        public final static Property Text_data = new Property(2, String.class, "text_data", false, "TEXT_DATA");
        public final static Property Text_data_ver = new Property(3, Integer.class, "text_data_ver", false, "TEXT_DATA_VER");
        /**
         * byte[] maps to a BLOB column, bound with bindBlob and read with getBlob.
         */
        public final static Property Bin_data = new Property(4, byte[].class, "bin_data", false, "BIN_DATA");
        public final static Property Bin_data_ver = new Property(5, Integer.class, "bin_data_ver", false, "BIN_DATA_VER");
        public final static Property CreateTime = new Property(6, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(7, String.class, "updateTime", false, "UPDATE_TIME");
    }

    /**
     * Both constructors only forward to the base class; no session is kept.
     */
    public OfflineResourceDataDao(DaoConfig config) {
        super(config);
    }

    public OfflineResourceDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the rowid, and an id left unbound
        // is generated on insert.
        db.execSQL("CREATE TABLE " + constraint + "'OFFLINE_RESOURCE_DATA' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'R_KEY' TEXT," + // 1: rKey
                "'TEXT_DATA' TEXT," + // 2: text_data
                "'TEXT_DATA_VER' INTEGER," + // 3: text_data_ver
                "'BIN_DATA' BLOB," + // 4: bin_data
                "'BIN_DATA_VER' INTEGER," + // 5: bin_data_ver
                "'CREATE_TIME' TEXT," + // 6: createTime
                "'UPDATE_TIME' TEXT);"); // 7: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is skipped instead of causing an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OFFLINE_RESOURCE_DATA'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OfflineResourceData entity) {
        // Clears the previous entity's bindings, so each field skipped below as null is written as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String rKey = entity.getRKey();
        if (rKey != null) {
            stmt.bindString(2, rKey);
        }
 
        String text_data = entity.getText_data();
        if (text_data != null) {
            stmt.bindString(3, text_data);
        }
 
        Integer text_data_ver = entity.getText_data_ver();
        if (text_data_ver != null) {
            stmt.bindLong(4, text_data_ver);
        }
 
        // An empty array is not null, so it is bound and stored as a zero-length blob rather than
        // NULL.
        byte[] bin_data = entity.getBin_data();
        if (bin_data != null) {
            stmt.bindBlob(5, bin_data);
        }
 
        Integer bin_data_ver = entity.getBin_data_ver();
        if (bin_data_ver != null) {
            stmt.bindLong(6, bin_data_ver);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // Highest index, 8, pairs with offset + 7 in the readers.
            stmt.bindString(8, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OfflineResourceData readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. A NULL blob comes back as null, not as an empty array.
        OfflineResourceData entity = new OfflineResourceData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text_data
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // text_data_ver
            cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4), // bin_data
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // bin_data_ver
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OfflineResourceData entity, int offset) {
        // Refills an existing object in place; fields whose column is NULL are set to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText_data(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText_data_ver(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBin_data(cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4));
        entity.setBin_data_ver(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUpdateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(OfflineResourceData entity, long rowId) {
        // The returned row id equals the ID column because of the rowid alias.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OfflineResourceData entity) {
        // Null for a null entity or for one whose id has not been assigned yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Enables update and refresh for this entity type.
        return true;
    }


}
