/*
 * Converts OfflineModelProject objects to and from rows of one SQLite table through greenDAO's
 * AbstractDao, which calls the overrides here. For insert or update, the base class hands a reused
 * statement to bindValues, which fills positional parameters from the getters. For queries, it
 * passes a cursor and a starting column offset to readKey and to the two readEntity forms, which
 * rebuild the object column by column. After an insert, updateKeyAfterInsert copies the SQLite row
 * id back into projId. The static createTable and dropTable need only a database handle, not a DAO
 * instance.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps OfflineModelProject to the OFFLINE_MODEL_PROJECT table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class OfflineModelProjectDao extends AbstractDao<OfflineModelProject, Long> {

    /**
     * Table name used by the DDL below. The literals in createTable and dropTable repeat it rather
     * than reference this constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "OFFLINE_MODEL_PROJECT";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        /**
         * This is the only property flagged as primary key (fourth argument true). Its Long type
         * makes the key nullable, which lets an insert leave it unbound so that SQLite assigns it.
         */
        public final static Property ProjId = new Property(0, Long.class, "projId", true, "PROJ_ID");
        public final static Property EnterpriseId = new Property(1, Integer.class, "enterpriseId", false, "ENTERPRISE_ID");
        public final static Property DeptId = new Property(2, String.class, "deptId", false, "DEPT_ID");
        public final static Property DeptName = new Property(3, String.class, "deptName", false, "DEPT_NAME");
        public final static Property ProjName = new Property(4, String.class, "projName", false, "PROJ_NAME");
        public final static Property ProjType = new Property(5, Integer.class, "projType", false, "PROJ_TYPE");
        public final static Property ProjModel = new Property(6, Integer.class, "projModel", false, "PROJ_MODEL");
        public final static Property SubType = new Property(7, String.class, "subType", false, "SUB_TYPE");
        public final static Property ProductId = new Property(8, Integer.class, "productId", false, "PRODUCT_ID");
        public final static Property UpdateTime = new Property(9, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property ModelFileUUID = new Property(10, String.class, "modelFileUUID", false, "MODEL_FILE_UUID");
        public final static Property OriginalFileUUID = new Property(11, String.class, "originalFileUUID", false, "ORIGINAL_FILE_UUID");
        public final static Property ThumbnailFileUUID = new Property(12, String.class, "thumbnailFileUUID", false, "THUMBNAIL_FILE_UUID");
        public final static Property DownloadTime = new Property(13, String.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property Status = new Property(14, Integer.class, "status", false, "STATUS");
        public final static Property BuweiFileUUID = new Property(15, String.class, "buweiFileUUID", false, "BUWEI_FILE_UUID");
        public final static Property IsExtractLocationTree = new Property(16, Integer.class, "isExtractLocationTree", false, "IS_EXTRACT_LOCATION_TREE");
        public final static Property SectionId = new Property(17, String.class, "sectionId", false, "SECTION_ID");
        /**
         * Last column, ordinal 18: it is read at cursor offset + 18 and bound at statement index
         * 19, the highest index bindValues uses.
         */
        public final static Property SectionName = new Property(18, String.class, "sectionName", false, "SECTION_NAME");
    }

    /**
     * Both constructors only forward to the base class. Unlike PatrolOfflinePointDao, no session
     * is stored here and attachEntity is not overridden.
     */
    public OfflineModelProjectDao(DaoConfig config) {
        super(config);
    }

    public OfflineModelProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a repeated
        // call does nothing instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PROJ_ID is INTEGER PRIMARY KEY, so it aliases SQLite's rowid, and AUTOINCREMENT keeps
        // ids of deleted rows from being reused. Every other column is nullable with no default.
        db.execSQL("CREATE TABLE " + constraint + "'OFFLINE_MODEL_PROJECT' (" + //
                "'PROJ_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: projId
                "'ENTERPRISE_ID' INTEGER," + // 1: enterpriseId
                "'DEPT_ID' TEXT," + // 2: deptId
                "'DEPT_NAME' TEXT," + // 3: deptName
                "'PROJ_NAME' TEXT," + // 4: projName
                "'PROJ_TYPE' INTEGER," + // 5: projType
                "'PROJ_MODEL' INTEGER," + // 6: projModel
                "'SUB_TYPE' TEXT," + // 7: subType
                "'PRODUCT_ID' INTEGER," + // 8: productId
                "'UPDATE_TIME' TEXT," + // 9: updateTime
                "'MODEL_FILE_UUID' TEXT," + // 10: modelFileUUID
                "'ORIGINAL_FILE_UUID' TEXT," + // 11: originalFileUUID
                "'THUMBNAIL_FILE_UUID' TEXT," + // 12: thumbnailFileUUID
                "'DOWNLOAD_TIME' TEXT," + // 13: downloadTime
                "'STATUS' INTEGER," + // 14: status
                "'BUWEI_FILE_UUID' TEXT," + // 15: buweiFileUUID
                "'IS_EXTRACT_LOCATION_TREE' INTEGER," + // 16: isExtractLocationTree
                "'SECTION_ID' TEXT," + // 17: sectionId
                "'SECTION_NAME' TEXT);"); // 18: sectionName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OFFLINE_MODEL_PROJECT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OfflineModelProject entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Clearing first makes each skipped slot NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null projId leaves index 1 NULL, so on insert SQLite generates the key; a non-null
        // value is stored as given.
        Long projId = entity.getProjId();
        if (projId != null) {
            stmt.bindLong(1, projId);
        }
 
        // Integer fields are widened to long for bindLong and read back with getInt in both
        // readEntity methods.
        Integer enterpriseId = entity.getEnterpriseId();
        if (enterpriseId != null) {
            stmt.bindLong(2, enterpriseId);
        }
 
        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(3, deptId);
        }
 
        String deptName = entity.getDeptName();
        if (deptName != null) {
            stmt.bindString(4, deptName);
        }
 
        String projName = entity.getProjName();
        if (projName != null) {
            stmt.bindString(5, projName);
        }
 
        Integer projType = entity.getProjType();
        if (projType != null) {
            stmt.bindLong(6, projType);
        }
 
        Integer projModel = entity.getProjModel();
        if (projModel != null) {
            stmt.bindLong(7, projModel);
        }
 
        String subType = entity.getSubType();
        if (subType != null) {
            stmt.bindString(8, subType);
        }
 
        Integer productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(9, productId);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(10, updateTime);
        }
 
        String modelFileUUID = entity.getModelFileUUID();
        if (modelFileUUID != null) {
            stmt.bindString(11, modelFileUUID);
        }
 
        String originalFileUUID = entity.getOriginalFileUUID();
        if (originalFileUUID != null) {
            stmt.bindString(12, originalFileUUID);
        }
 
        String thumbnailFileUUID = entity.getThumbnailFileUUID();
        if (thumbnailFileUUID != null) {
            stmt.bindString(13, thumbnailFileUUID);
        }
 
        String downloadTime = entity.getDownloadTime();
        if (downloadTime != null) {
            stmt.bindString(14, downloadTime);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(15, status);
        }
 
        String buweiFileUUID = entity.getBuweiFileUUID();
        if (buweiFileUUID != null) {
            stmt.bindString(16, buweiFileUUID);
        }
 
        Integer isExtractLocationTree = entity.getIsExtractLocationTree();
        if (isExtractLocationTree != null) {
            stmt.bindLong(17, isExtractLocationTree);
        }
 
        String sectionId = entity.getSectionId();
        if (sectionId != null) {
            stmt.bindString(18, sectionId);
        }
 
        // Index 19 here pairs with offset + 18 in both readers. Adding a column means appending it
        // at the same position to Properties, createTable, this method, the constructor call and
        // the setter list.
        String sectionName = entity.getSectionName();
        if (sectionName != null) {
            stmt.bindString(19, sectionName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from offset + 0. The isNull check keeps a NULL column from being read as a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OfflineModelProject readEntity(Cursor cursor, int offset) {
        // Creates a fresh entity from the row, starting at offset. Arguments are matched to the
        // entity's full constructor by position only, so their order must follow the column order
        // exactly. Each isNull check turns a NULL column into a null boxed value.
        OfflineModelProject entity = new OfflineModelProject( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // projId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // enterpriseId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deptId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deptName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // projName
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // projType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // projModel
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // subType
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // productId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // updateTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // modelFileUUID
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // originalFileUUID
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // thumbnailFileUUID
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // downloadTime
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // status
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // buweiFileUUID
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // isExtractLocationTree
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sectionId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // sectionName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OfflineModelProject entity, int offset) {
        // Fills an existing instance in place, using the same columns and offsets as the
        // constructor form above. Every field is overwritten, with null where the column is NULL.
        entity.setProjId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEnterpriseId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDeptId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeptName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProjName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProjType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setProjModel(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSubType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProductId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setUpdateTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setModelFileUUID(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOriginalFileUUID(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setThumbnailFileUUID(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDownloadTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setBuweiFileUUID(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsExtractLocationTree(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setSectionId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSectionName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    protected Long updateKeyAfterInsert(OfflineModelProject entity, long rowId) {
        // rowId is the value SQLite assigned, or the one bound at index 1. Since PROJ_ID aliases
        // the rowid, writing it back gives the in-memory object its database key.
        entity.setProjId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OfflineModelProject entity) {
        // Returns null both for a null entity and for one that has not yet been given a projId.
        if(entity != null) {
            return entity.getProjId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true enables update and refresh for these entities.
        return true;
    }


}
