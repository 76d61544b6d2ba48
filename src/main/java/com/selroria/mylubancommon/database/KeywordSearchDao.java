package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps KeywordSearch to the KEYWORD_SEARCH table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class KeywordSearchDao extends AbstractDao<KeywordSearch, Long> {

    public static final String TABLENAME = "KEYWORD_SEARCH";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
        public final static Property HitCount = new Property(2, Integer.class, "hitCount", false, "HIT_COUNT");
        public final static Property SearchType = new Property(3, Integer.class, "searchType", false, "SEARCH_TYPE");
        public final static Property LastSearchTime = new Property(4, String.class, "lastSearchTime", false, "LAST_SEARCH_TIME");
    }

    public KeywordSearchDao(DaoConfig config) {
        super(config);
    }

    public KeywordSearchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'KEYWORD_SEARCH' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'KEYWORD' TEXT," + // 1: keyword
                "'HIT_COUNT' INTEGER," + // 2: hitCount
                "'SEARCH_TYPE' INTEGER," + // 3: searchType
                "'LAST_SEARCH_TIME' TEXT);"); // 4: lastSearchTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'KEYWORD_SEARCH'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, KeywordSearch entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
 
        Integer hitCount = entity.getHitCount();
        if (hitCount != null) {
            stmt.bindLong(3, hitCount);
        }
 
        Integer searchType = entity.getSearchType();
        if (searchType != null) {
            stmt.bindLong(4, searchType);
        }
 
        String lastSearchTime = entity.getLastSearchTime();
        if (lastSearchTime != null) {
            stmt.bindString(5, lastSearchTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public KeywordSearch readEntity(Cursor cursor, int offset) {
        KeywordSearch entity = new KeywordSearch( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyword
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // hitCount
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // searchType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // lastSearchTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, KeywordSearch entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHitCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSearchType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLastSearchTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(KeywordSearch entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(KeywordSearch entity) {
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
