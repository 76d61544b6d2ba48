package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps IMConversationUnreadNumInfo to the IMCONVERSATION_UNREAD_NUM_INFO table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class IMConversationUnreadNumInfoDao extends AbstractDao<IMConversationUnreadNumInfo, String> {

    public static final String TABLENAME = "IMCONVERSATION_UNREAD_NUM_INFO";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property AppKey = new Property(1, String.class, "appKey", false, "APP_KEY");
        public final static Property TargetId = new Property(2, String.class, "targetId", false, "TARGET_ID");
        public final static Property Epid = new Property(3, Integer.class, "epid", false, "EPID");
        public final static Property LatestSentTime = new Property(4, Long.class, "latestSentTime", false, "LATEST_SENT_TIME");
        public final static Property UnreadMessageCount = new Property(5, Integer.class, "unreadMessageCount", false, "UNREAD_MESSAGE_COUNT");
    }

    public IMConversationUnreadNumInfoDao(DaoConfig config) {
        super(config);
    }

    public IMConversationUnreadNumInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'IMCONVERSATION_UNREAD_NUM_INFO' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'APP_KEY' TEXT," + // 1: appKey
                "'TARGET_ID' TEXT," + // 2: targetId
                "'EPID' INTEGER," + // 3: epid
                "'LATEST_SENT_TIME' INTEGER," + // 4: latestSentTime
                "'UNREAD_MESSAGE_COUNT' INTEGER);"); // 5: unreadMessageCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMCONVERSATION_UNREAD_NUM_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, IMConversationUnreadNumInfo entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String appKey = entity.getAppKey();
        if (appKey != null) {
            stmt.bindString(2, appKey);
        }
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(3, targetId);
        }
 
        Integer epid = entity.getEpid();
        if (epid != null) {
            stmt.bindLong(4, epid);
        }
 
        Long latestSentTime = entity.getLatestSentTime();
        if (latestSentTime != null) {
            stmt.bindLong(5, latestSentTime);
        }
 
        Integer unreadMessageCount = entity.getUnreadMessageCount();
        if (unreadMessageCount != null) {
            stmt.bindLong(6, unreadMessageCount);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public IMConversationUnreadNumInfo readEntity(Cursor cursor, int offset) {
        IMConversationUnreadNumInfo entity = new IMConversationUnreadNumInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // targetId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // epid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // latestSentTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // unreadMessageCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IMConversationUnreadNumInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAppKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEpid(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLatestSentTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUnreadMessageCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    @Override
    protected String updateKeyAfterInsert(IMConversationUnreadNumInfo entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(IMConversationUnreadNumInfo entity) {
        if(entity != null) {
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
