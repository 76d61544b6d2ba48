package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DEPT_ORG_INFO".
*/
public class DeptOrgInfoDao extends AbstractDao<DeptOrgInfo, String> {

    public static final String TABLENAME = "DEPT_ORG_INFO";

    /**
     * Properties of entity DeptOrgInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must equal both the column's position in createTable and its cursor offset
         * in readEntity. Its bind index in bindValues is ordinal + 1, so Epid (1) binds at 2.
         * Changing one of these means changing all four places.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Epid = new Property(1, Integer.class, "epid", false, "EPID");
        public final static Property OrgId = new Property(2, String.class, "orgId", false, "ORG_ID");
        public final static Property OrgName = new Property(3, String.class, "orgName", false, "ORG_NAME");
        public final static Property ParentId = new Property(4, String.class, "parentId", false, "PARENT_ID");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property Attention = new Property(6, Boolean.class, "attention", false, "ATTENTION");
        public final static Property AttentionTime = new Property(7, Long.class, "attentionTime", false, "ATTENTION_TIME");
        public final static Property HasNew = new Property(8, Boolean.class, "hasNew", false, "HAS_NEW");
        public final static Property Uuid = new Property(9, String.class, "uuid", false, "UUID");
        public final static Property HasAuth = new Property(10, Boolean.class, "hasAuth", false, "HAS_AUTH");
        public final static Property DeptDataType = new Property(11, Integer.class, "deptDataType", false, "DEPT_DATA_TYPE");
    }


    public DeptOrgInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DeptOrgInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the call succeeds when the table already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the cursor positions that readEntity reads by offset. A
        // column added in the middle shifts every later field.
        db.execSQL("CREATE TABLE " + constraint + "'DEPT_ORG_INFO' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'EPID' INTEGER," + // 1: epid
                "'ORG_ID' TEXT," + // 2: orgId
                "'ORG_NAME' TEXT," + // 3: orgName
                "'PARENT_ID' TEXT," + // 4: parentId
                "'TYPE' INTEGER," + // 5: type
                "'ATTENTION' INTEGER," + // 6: attention
                "'ATTENTION_TIME' INTEGER," + // 7: attentionTime
                "'HAS_NEW' INTEGER," + // 8: hasNew
                "'UUID' TEXT," + // 9: uuid
                "'HAS_AUTH' INTEGER," + // 10: hasAuth
                "'DEPT_DATA_TYPE' INTEGER);"); // 11: deptDataType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEPT_ORG_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DeptOrgInfo entity) {
        // Null fields are skipped below rather than bound. Without this clear, a reused statement
        // would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // SQLite bind indexes start at 1, so column ordinal 0 binds at 1. If id is null
            // nothing is bound, and the NOT NULL primary key rejects the insert.
            stmt.bindString(1, id);
        }
 
        Integer epid = entity.getEpid();
        if (epid != null) {
            stmt.bindLong(2, epid);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(3, orgId);
        }
 
        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(4, orgName);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(5, parentId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
 
        Boolean attention = entity.getAttention();
        if (attention != null) {
            // Booleans go into INTEGER columns as 1 or 0. A null Boolean leaves the column NULL,
            // which reads back as null rather than false.
            stmt.bindLong(7, attention ? 1L: 0L);
        }
 
        Long attentionTime = entity.getAttentionTime();
        if (attentionTime != null) {
            stmt.bindLong(8, attentionTime);
        }
 
        Boolean hasNew = entity.getHasNew();
        if (hasNew != null) {
            stmt.bindLong(9, hasNew ? 1L: 0L);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(10, uuid);
        }
 
        Boolean hasAuth = entity.getHasAuth();
        if (hasAuth != null) {
            stmt.bindLong(11, hasAuth ? 1L: 0L);
        }
 
        Integer deptDataType = entity.getDeptDataType();
        if (deptDataType != null) {
            stmt.bindLong(12, deptDataType);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the entity's first column within the cursor row. This lets the entity sit
        // after other columns in a joined result.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeptOrgInfo readEntity(Cursor cursor, int offset) {
        // A null column becomes a null field. getShort(...) != 0 turns any nonzero value into
        // true, so a stored 2 reads as true.
        DeptOrgInfo entity = new DeptOrgInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // epid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orgId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orgName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parentId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // attention
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // attentionTime
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // hasNew
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // uuid
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // hasAuth
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // deptDataType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeptOrgInfo entity, int offset) {
        // Refills an existing instance in place, using the same offsets and null rules as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEpid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setOrgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrgName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setAttention(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setAttentionTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setHasNew(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setUuid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHasAuth(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setDeptDataType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DeptOrgInfo entity, long rowId) {
        // The SQLite rowId is ignored because the key is the text id. The key returned is whatever
        // id the entity already holds.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DeptOrgInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows rows with this key to be updated in place.
        return true;
    }
    
}
