/*
 * Converts PatrolOfflinePointTask objects to and from rows of PATROL_OFFLINE_POINT_TASK on top of
 * greenDAO's AbstractDao, which calls the overrides here. It calls bindValues when writing,
 * readKey and both readEntity forms when reading a cursor, updateKeyAfterInsert after an insert,
 * and getKey whenever it needs an entity's key. The static createTable and dropTable manage the
 * schema without needing an instance. A lazily built, cached query lists the tasks that share one
 * patrolOfflineId, serving the patrolOfflinePointTaskList relation of PatrolOfflinePoint.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps PatrolOfflinePointTask to the PATROL_OFFLINE_POINT_TASK table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class PatrolOfflinePointTaskDao extends AbstractDao<PatrolOfflinePointTask, Long> {

    public static final String TABLENAME = "PATROL_OFFLINE_POINT_TASK";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property PatrolOfflineId = new Property(1, String.class, "patrolOfflineId", false, "PATROL_OFFLINE_ID");
        public final static Property RsMarkId = new Property(2, Long.class, "rsMarkId", false, "RS_MARK_ID");
        public final static Property RsMarkName = new Property(3, String.class, "rsMarkName", false, "RS_MARK_NAME");
        public final static Property Result = new Property(4, Integer.class, "result", false, "RESULT");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property PicsArray = new Property(6, String.class, "picsArray", false, "PICS_ARRAY");
    }

    public PatrolOfflinePointTaskDao(DaoConfig config) {
        super(config);
    }

    public PatrolOfflinePointTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that leaves it NULL gets a fresh
        // row id that SQLite does not reuse for this table.
        db.execSQL("CREATE TABLE " + constraint + "'PATROL_OFFLINE_POINT_TASK' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PATROL_OFFLINE_ID' TEXT," + // 1: patrolOfflineId
                "'RS_MARK_ID' INTEGER," + // 2: rsMarkId
                "'RS_MARK_NAME' TEXT," + // 3: rsMarkName
                "'RESULT' INTEGER," + // 4: result
                "'REMARK' TEXT," + // 5: remark
                "'PICS_ARRAY' TEXT);"); // 6: picsArray
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PATROL_OFFLINE_POINT_TASK'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PatrolOfflinePointTask entity) {
        // Bindings on a statement persist until cleared, and the statement may be reused across
        // entities; clearing first makes each null field below stay unbound, and so NULL, instead
        // of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, letting SQLite assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String patrolOfflineId = entity.getPatrolOfflineId();
        if (patrolOfflineId != null) {
            stmt.bindString(2, patrolOfflineId);
        }
 
        Long rsMarkId = entity.getRsMarkId();
        if (rsMarkId != null) {
            stmt.bindLong(3, rsMarkId);
        }
 
        String rsMarkName = entity.getRsMarkName();
        if (rsMarkName != null) {
            stmt.bindString(4, rsMarkName);
        }
 
        Integer result = entity.getResult();
        if (result != null) {
            // The Integer result widens to long for bindLong; readEntity reads it back with
            // getInt.
            stmt.bindLong(5, result);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
 
        String picsArray = entity.getPicsArray();
        if (picsArray != null) {
            stmt.bindString(7, picsArray);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset itself; isNull is checked first
        // so a NULL column yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PatrolOfflinePointTask readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull before reading, so NULL columns become null fields
        // rather than primitive defaults. The offset lets the entity's columns start partway into
        // a wider cursor row: at offset 3 the id comes from column 3 and picsArray from column 9.
        PatrolOfflinePointTask entity = new PatrolOfflinePointTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // patrolOfflineId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // rsMarkId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // rsMarkName
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // result
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // picsArray
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PatrolOfflinePointTask entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructor
        // path, overwriting every field, including with null where the row holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPatrolOfflineId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRsMarkId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRsMarkName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setResult(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPicsArray(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(PatrolOfflinePointTask entity, long rowId) {
        // Copies the generated row id back into the entity and returns it as the key. For example,
        // after inserting a task with a null id that gets row id 42, getId() returns 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PatrolOfflinePointTask entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates against rows of this table.
        return true;
    }

    /**
     * Built on first use and kept for the life of this DAO instance; threads share it only through
     * their forCurrentThread copies.
     */
    private de.greenrobot.dao.query.Query<PatrolOfflinePointTask> patrolOfflinePoint_patrolOfflinePointTaskListQuery;

    /** Internal query to resolve the "patrolOfflinePointTaskList" to-many relationship of PatrolOfflinePoint. */
    public java.util.List<PatrolOfflinePointTask> _queryPatrolOfflinePoint_PatrolOfflinePointTaskList(String patrolOfflineId) {
        // The lock on the DAO stops two threads from both building the query on first use; only
        // the null check and the build happen inside it.
        synchronized (this) {
            if (patrolOfflinePoint_patrolOfflinePointTaskListQuery == null) {
                de.greenrobot.dao.query.QueryBuilder<PatrolOfflinePointTask> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real patrolOfflineId is supplied
                // through setParameter on each call.
                queryBuilder.where(Properties.PatrolOfflineId.eq(null));
                patrolOfflinePoint_patrolOfflinePointTaskListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting parameter 0 cannot
        // alter a query another thread is running. The result is every row whose PATROL_OFFLINE_ID
        // equals the argument.
        de.greenrobot.dao.query.Query<PatrolOfflinePointTask> query = patrolOfflinePoint_patrolOfflinePointTaskListQuery.forCurrentThread();
        query.setParameter(0, patrolOfflineId);
        return query.list();
    }

}
