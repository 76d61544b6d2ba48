/*
 * Persists PatrolOfflinePoint rows through greenDAO's AbstractDao, keyed by a caller-supplied
 * string id instead of a generated number. bindValues and the readers move the eight columns
 * between entity and statement or cursor in one fixed order. When the base class attaches an
 * entity, attachEntity hands it the session stored by the two-argument constructor. The entity
 * needs that session for its lazy task list and for its own delete, update and refresh calls.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps PatrolOfflinePoint to the PATROL_OFFLINE_POINT table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class PatrolOfflinePointDao extends AbstractDao<PatrolOfflinePoint, String> {

    public static final String TABLENAME = "PATROL_OFFLINE_POINT";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        /**
         * String primary key: nothing here generates it, so it must be set before insert.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property EnterpriseId = new Property(1, Integer.class, "enterpriseId", false, "ENTERPRISE_ID");
        public final static Property RsPointId = new Property(2, Long.class, "rsPointId", false, "RS_POINT_ID");
        public final static Property LocalCreateTime = new Property(3, Long.class, "localCreateTime", false, "LOCAL_CREATE_TIME");
        public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
        /**
         * Coordinates are stored in REAL columns and moved with bindDouble and getDouble.
         */
        public final static Property Longitude = new Property(6, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(7, Double.class, "latitude", false, "LATITUDE");
    }

    /**
     * Null when the one-argument constructor is used. attachEntity then passes null, and the
     * entity's delete, update, refresh and task-list access throw DaoException.
     */
    private DaoSession daoSession;

    public PatrolOfflinePointDao(DaoConfig config) {
        super(config);
    }

    public PatrolOfflinePointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so it is not a rowid alias, and inserting an entity
        // with a null id fails the NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "'PATROL_OFFLINE_POINT' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'ENTERPRISE_ID' INTEGER," + // 1: enterpriseId
                "'RS_POINT_ID' INTEGER," + // 2: rsPointId
                "'LOCAL_CREATE_TIME' INTEGER," + // 3: localCreateTime
                "'STATUS' INTEGER," + // 4: status
                "'ADDRESS' TEXT," + // 5: address
                "'LONGITUDE' REAL," + // 6: longitude
                "'LATITUDE' REAL);"); // 7: latitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PATROL_OFFLINE_POINT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PatrolOfflinePoint entity) {
        // Slots left unbound for null fields become NULL rather than keeping the previous entity's
        // values.
        stmt.clearBindings();
 
        // A null id is skipped here like any other field, leaving the NOT NULL column to reject
        // the insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Integer enterpriseId = entity.getEnterpriseId();
        if (enterpriseId != null) {
            stmt.bindLong(2, enterpriseId);
        }
 
        Long rsPointId = entity.getRsPointId();
        if (rsPointId != null) {
            stmt.bindLong(3, rsPointId);
        }
 
        Long localCreateTime = entity.getLocalCreateTime();
        if (localCreateTime != null) {
            stmt.bindLong(4, localCreateTime);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(5, status);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        // Double values are bound as REAL. Index 8 for latitude pairs with offset + 7 in the
        // readers.
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(7, longitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(8, latitude);
        }
    }

    @Override
    protected void attachEntity(PatrolOfflinePoint entity) {
        // The base attach runs first; then the entity gets the session and, from it, its own DAO
        // reference.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the string key from offset + 0; NULL becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public PatrolOfflinePoint readEntity(Cursor cursor, int offset) {
        // Builds a new entity by position in column order. Its relation list stays null until
        // first accessed.
        PatrolOfflinePoint entity = new PatrolOfflinePoint( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // enterpriseId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // rsPointId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // localCreateTime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // address
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // longitude
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7) // latitude
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PatrolOfflinePoint entity, int offset) {
        // Overwrites every column field of an existing instance. The cached task list is not reset
        // here.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEnterpriseId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setRsPointId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLocalCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLongitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setLatitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
    }

    @Override
    protected String updateKeyAfterInsert(PatrolOfflinePoint entity, long rowId) {
        // The key is the string id, not the SQLite row id, so rowId is ignored and the entity is
        // left unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(PatrolOfflinePoint entity) {
        // Null for a null entity or for one with no id.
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
