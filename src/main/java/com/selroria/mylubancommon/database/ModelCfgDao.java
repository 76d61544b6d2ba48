/*
 * Stores ModelCfg objects in the MODEL_CFG SQLite table through greenDAO's AbstractDao, keyed by
 * the modelFileUUID string. The static createTable and dropTable run the table's DDL. bindValues
 * turns an entity into statement parameters, and readKey and the two readEntity methods turn a
 * cursor row back into a key or an entity. Because the key is a text column, updateKeyAfterInsert
 * and getKey hand back the entity's own UUID.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps ModelCfg to the MODEL_CFG table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class ModelCfgDao extends AbstractDao<ModelCfg, String> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "MODEL_CFG";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        public final static Property ModelFileUUID = new Property(0, String.class, "modelFileUUID", true, "MODEL_FILE_UUID");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Val = new Property(2, String.class, "val", false, "VAL");
    }

    public ModelCfgDao(DaoConfig config) {
        super(config);
    }

    public ModelCfgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the clause apart from the quoted name. With the flag false,
        // running this on an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The primary key is MODEL_FILE_UUID, so the table holds at most one KEY/VAL row per model
        // file UUID. A row whose UUID is null is rejected by the NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "'MODEL_CFG' (" + //
                "'MODEL_FILE_UUID' TEXT PRIMARY KEY NOT NULL ," + // 0: modelFileUUID
                "'KEY' TEXT," + // 1: key
                "'VAL' TEXT);"); // 2: val
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MODEL_CFG'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ModelCfg entity) {
        // The compiled statement is reused across entities. Clearing first makes every field
        // skipped below go in as NULL instead of a value left over from the previous entity.
        stmt.clearBindings();
 
        String modelFileUUID = entity.getModelFileUUID();
        if (modelFileUUID != null) {
            stmt.bindString(1, modelFileUUID);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String val = entity.getVal();
        if (val != null) {
            stmt.bindString(3, val);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; with offset 2 the key is
        // read from column 2, key from 3 and val from 4.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ModelCfg readEntity(Cursor cursor, int offset) {
        ModelCfg entity = new ModelCfg( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // modelFileUUID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // val
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ModelCfg entity, int offset) {
        entity.setModelFileUUID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(ModelCfg entity, long rowId) {
        // rowId is ignored here, because the key is the text UUID already on the entity, not
        // SQLite's rowid.
        return entity.getModelFileUUID();
    }

    @Override
    public String getKey(ModelCfg entity) {
        if(entity != null) {
            return entity.getModelFileUUID();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


}
