/*
 * Stores NoticeInfo objects in NOTICE_INFO through greenDAO's AbstractDao, keyed by the noticeId
 * string. bindValues writes the two fields as parameters 1 and 2, and readKey and the readEntity
 * methods read them back from columns offset and offset + 1. The read flag travels as INTEGER 1 or
 * 0. The key comes from the entity itself, so nothing is taken from the rowid after an insert.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps NoticeInfo to the NOTICE_INFO table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class NoticeInfoDao extends AbstractDao<NoticeInfo, String> {

    public static final String TABLENAME = "NOTICE_INFO";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        public final static Property NoticeId = new Property(0, String.class, "noticeId", true, "NOTICE_ID");
        public final static Property IsRead = new Property(1, Boolean.class, "isRead", false, "IS_READ");
    }

    public NoticeInfoDao(DaoConfig config) {
        super(config);
    }

    public NoticeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOTICE_ID is the primary key, so each notice id has at most one row. IS_READ may be
        // NULL, which reads back as a null flag.
        db.execSQL("CREATE TABLE " + constraint + "'NOTICE_INFO' (" + //
                "'NOTICE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: noticeId
                "'IS_READ' INTEGER);"); // 1: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTICE_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NoticeInfo entity) {
        // Clearing first makes a null field skipped below go in as NULL, not as the previous
        // entity's value left in this reused statement.
        stmt.clearBindings();
 
        String noticeId = entity.getNoticeId();
        if (noticeId != null) {
            stmt.bindString(1, noticeId);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(2, isRead ? 1L: 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // With offset 3 the key is column 3 and the read flag is column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NoticeInfo readEntity(Cursor cursor, int offset) {
        NoticeInfo entity = new NoticeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // noticeId
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0 // isRead
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NoticeInfo entity, int offset) {
        entity.setNoticeId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIsRead(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
    }

    @Override
    protected String updateKeyAfterInsert(NoticeInfo entity, long rowId) {
        // The rowid is not the key here; the noticeId already on the entity is returned unchanged.
        return entity.getNoticeId();
    }

    @Override
    public String getKey(NoticeInfo entity) {
        if(entity != null) {
            return entity.getNoticeId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


}
