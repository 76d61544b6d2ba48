/*
 * Stores key/value pairs as rows of the DBINFO table through greenDAO, with a generated ID primary
 * key and text KEY and VAL columns. The schema does not make KEY unique, so inserting the same key
 * twice gives two rows. A lookup by key can therefore return several rows.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps DBInfo to the DBINFO table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class DBInfoDao extends AbstractDao<DBInfo, Long> {

    public static final String TABLENAME = "DBINFO";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Key = new Property(1, String.class, "Key", false, "KEY");
        public final static Property Val = new Property(2, String.class, "Val", false, "VAL");
    }

    public DBInfoDao(DaoConfig config) {
        super(config);
    }

    public DBInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of causing an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID carries a constraint; KEY and VAL accept NULL and duplicates.
        db.execSQL("CREATE TABLE " + constraint + "'DBINFO' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'KEY' TEXT," + // 1: Key
                "'VAL' TEXT);"); // 2: Val
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBINFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBInfo entity) {
        // Cleared first so that a null Key or Val goes in as NULL instead of the value bound for
        // the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the key for SQLite to choose on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String Key = entity.getKey();
        if (Key != null) {
            stmt.bindString(2, Key);
        }
 
        String Val = entity.getVal();
        if (Val != null) {
            stmt.bindString(3, Val);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset+0, without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order id, key, value. Key and value are both Strings, so
        // swapping them would compile but store values under the wrong column.
        DBInfo entity = new DBInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // Val
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBInfo entity, int offset) {
        // Fills an existing object in place, setting null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(DBInfo entity, long rowId) {
        // Puts the SQLite-generated row id into the entity, so later updates and deletes address
        // the right row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells greenDAO that entities are mutable, so it may write loaded values into existing
        // objects.
        return true;
    }


}
