/*
 * Translates UserInfo objects to and from rows of one SQLite table for greenDAO's AbstractDao,
 * using the same pattern as RecentlyOpenedProjectDao with five columns. bindValues writes each
 * non-null field at its column position plus one. readEntity reads each column at offset plus its
 * position. updateKeyAfterInsert copies the new row id into the entity. The static createTable and
 * dropTable manage the table itself and need no DAO instance.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps UserInfo to the USER_INFO table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * Must match the quoted name that createTable and dropTable repeat as literals.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        /**
         * Id, at ordinal 0, is the only primary-key property. UserIconFileID, at ordinal 4, is
         * bound at index 5 and read at offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property ServerAddr = new Property(3, String.class, "serverAddr", false, "SERVER_ADDR");
        public final static Property UserIconFileID = new Property(4, String.class, "userIconFileID", false, "USER_ICON_FILE_ID");
    }

    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting a UserInfo with a null id makes
        // SQLite pick an id larger than any used before in this table.
        db.execSQL("CREATE TABLE " + constraint + "'USER_INFO' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_NAME' TEXT," + // 1: userName
                "'PASSWORD' TEXT," + // 2: password
                "'SERVER_ADDR' TEXT," + // 3: serverAddr
                "'USER_ICON_FILE_ID' TEXT);"); // 4: userIconFileID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Clears values left from the previously bound entity, so each null field below ends up
        // NULL in the row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String serverAddr = entity.getServerAddr();
        if (serverAddr != null) {
            stmt.bindString(4, serverAddr);
        }
 
        String userIconFileID = entity.getUserIconFileID();
        if (userIconFileID != null) {
            stmt.bindString(5, userIconFileID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Values go by position into the five-argument UserInfo constructor, so their order here
        // must be that constructor's parameter order.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // serverAddr
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // userIconFileID
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Overwrites all five fields of an existing object from the row, setting null wherever the
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setServerAddr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserIconFileID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Writes the id SQLite assigned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfo entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class write the new key back into an entity after an insert.
        return true;
    }


}
