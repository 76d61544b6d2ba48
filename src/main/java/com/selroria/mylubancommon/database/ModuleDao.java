/*
 * Stores Module objects in the MODULE table through greenDAO's AbstractDao, keyed by a Long id
 * that SQLite assigns. All twenty columns share one index scheme: a field with ordinal n is column
 * n in the DDL, bind index n + 1 in bindValues and cursor column offset + n in readEntity. For
 * example, isShow has ordinal 7, bind index 8 and cursor column offset + 7. Boolean fields travel
 * as INTEGER 1 or 0, and every field may be null and stays null both ways. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Module to the MODULE table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class ModuleDao extends AbstractDao<Module, Long> {

    /**
     * Same name as the table quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "MODULE";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EnterpriseId = new Property(1, Integer.class, "enterpriseId", false, "ENTERPRISE_ID");
        public final static Property ModuleId = new Property(2, String.class, "moduleId", false, "MODULE_ID");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property IconUuid = new Property(5, String.class, "iconUuid", false, "ICON_UUID");
        public final static Property IsNew = new Property(6, Boolean.class, "isNew", false, "IS_NEW");
        public final static Property IsShow = new Property(7, Boolean.class, "isShow", false, "IS_SHOW");
        public final static Property HasPermission = new Property(8, Boolean.class, "hasPermission", false, "HAS_PERMISSION");
        public final static Property IsParent = new Property(9, Boolean.class, "isParent", false, "IS_PARENT");
        /**
         * ORDER is an SQL keyword. It only works as a column name because the SQL here quotes it,
         * so any hand-written statement naming this column needs the quotes as well.
         */
        public final static Property Order = new Property(10, Integer.class, "order", false, "ORDER");
        public final static Property NeedPromptRemoved = new Property(11, Boolean.class, "needPromptRemoved", false, "NEED_PROMPT_REMOVED");
        public final static Property ModuleType = new Property(12, Integer.class, "moduleType", false, "MODULE_TYPE");
        public final static Property Url = new Property(13, String.class, "url", false, "URL");
        public final static Property ParentName = new Property(14, String.class, "parentName", false, "PARENT_NAME");
        public final static Property ServerOrder = new Property(15, Integer.class, "serverOrder", false, "SERVER_ORDER");
        public final static Property ParentServerOrder = new Property(16, Integer.class, "parentServerOrder", false, "PARENT_SERVER_ORDER");
        public final static Property LoginApi = new Property(17, String.class, "loginApi", false, "LOGIN_API");
        public final static Property ErrorCode = new Property(18, Integer.class, "errorCode", false, "ERROR_CODE");
        public final static Property ErrorDetail = new Property(19, String.class, "errorDetail", false, "ERROR_DETAIL");
    }

    public ModuleDao(DaoConfig config) {
        super(config);
    }

    public ModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space separates the clause from the quoted name. With false, execSQL throws
        // if MODULE already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, which makes it SQLite's rowid, and AUTOINCREMENT keeps the id
        // of a deleted row from being reused. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MODULE' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ENTERPRISE_ID' INTEGER," + // 1: enterpriseId
                "'MODULE_ID' TEXT," + // 2: moduleId
                "'TYPE' INTEGER," + // 3: type
                "'NAME' TEXT," + // 4: name
                "'ICON_UUID' TEXT," + // 5: iconUuid
                "'IS_NEW' INTEGER," + // 6: isNew
                "'IS_SHOW' INTEGER," + // 7: isShow
                "'HAS_PERMISSION' INTEGER," + // 8: hasPermission
                "'IS_PARENT' INTEGER," + // 9: isParent
                "'ORDER' INTEGER," + // 10: order
                "'NEED_PROMPT_REMOVED' INTEGER," + // 11: needPromptRemoved
                "'MODULE_TYPE' INTEGER," + // 12: moduleType
                "'URL' TEXT," + // 13: url
                "'PARENT_NAME' TEXT," + // 14: parentName
                "'SERVER_ORDER' INTEGER," + // 15: serverOrder
                "'PARENT_SERVER_ORDER' INTEGER," + // 16: parentServerOrder
                "'LOGIN_API' TEXT," + // 17: loginApi
                "'ERROR_CODE' INTEGER," + // 18: errorCode
                "'ERROR_DETAIL' TEXT);"); // 19: errorDetail
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when MODULE does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MODULE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Module entity) {
        // The compiled statement is reused, so clearing first turns each null field skipped below
        // into NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next id on insert. A set id is
        // written as given and clashes with an existing row of that id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer enterpriseId = entity.getEnterpriseId();
        if (enterpriseId != null) {
            // Integer fields are widened to long for binding and read back with getInt, so their
            // values round-trip unchanged.
            stmt.bindLong(2, enterpriseId);
        }
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(3, moduleId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String iconUuid = entity.getIconUuid();
        if (iconUuid != null) {
            stmt.bindString(6, iconUuid);
        }
 
        Boolean isNew = entity.getIsNew();
        if (isNew != null) {
            // true is stored as 1 and false as 0. readEntity maps any nonzero value back to true,
            // so a stored 2 would also read as true.
            stmt.bindLong(7, isNew ? 1L: 0L);
        }
 
        Boolean isShow = entity.getIsShow();
        if (isShow != null) {
            stmt.bindLong(8, isShow ? 1L: 0L);
        }
 
        Boolean hasPermission = entity.getHasPermission();
        if (hasPermission != null) {
            stmt.bindLong(9, hasPermission ? 1L: 0L);
        }
 
        Boolean isParent = entity.getIsParent();
        if (isParent != null) {
            stmt.bindLong(10, isParent ? 1L: 0L);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(11, order);
        }
 
        Boolean needPromptRemoved = entity.getNeedPromptRemoved();
        if (needPromptRemoved != null) {
            stmt.bindLong(12, needPromptRemoved ? 1L: 0L);
        }
 
        Integer moduleType = entity.getModuleType();
        if (moduleType != null) {
            stmt.bindLong(13, moduleType);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(14, url);
        }
 
        String parentName = entity.getParentName();
        if (parentName != null) {
            stmt.bindString(15, parentName);
        }
 
        Integer serverOrder = entity.getServerOrder();
        if (serverOrder != null) {
            stmt.bindLong(16, serverOrder);
        }
 
        Integer parentServerOrder = entity.getParentServerOrder();
        if (parentServerOrder != null) {
            stmt.bindLong(17, parentServerOrder);
        }
 
        String loginApi = entity.getLoginApi();
        if (loginApi != null) {
            stmt.bindString(18, loginApi);
        }
 
        Integer errorCode = entity.getErrorCode();
        if (errorCode != null) {
            stmt.bindLong(19, errorCode);
        }
 
        String errorDetail = entity.getErrorDetail();
        if (errorDetail != null) {
            stmt.bindString(20, errorDetail);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks this entity's first column in the row: with offset 0 the id is column 0,
        // and with offset 5 it is column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Module readEntity(Cursor cursor, int offset) {
        // Arguments reach Module's constructor by position, so this order must match that
        // constructor's parameter list as well as the column order.
        Module entity = new Module( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // enterpriseId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // moduleId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconUuid
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isNew
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isShow
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // hasPermission
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isParent
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // order
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // needPromptRemoved
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // moduleType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // url
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // parentName
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // serverOrder
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // parentServerOrder
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // loginApi
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // errorCode
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // errorDetail
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Module entity, int offset) {
        // Refills an existing instance in place. Every field is overwritten, set to null where its
        // column is NULL, so no earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEnterpriseId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setModuleId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconUuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsNew(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsShow(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setHasPermission(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIsParent(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setOrder(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setNeedPromptRemoved(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setModuleType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setParentName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setServerOrder(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setParentServerOrder(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setLoginApi(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setErrorCode(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setErrorDetail(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    @Override
    protected Long updateKeyAfterInsert(Module entity, long rowId) {
        // ID is the rowid, so the rowId returned by the insert is the new ID. Storing it on the
        // entity means getKey returns it from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Module entity) {
        if(entity != null) {
            // Also null for an entity whose id has not been set yet.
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
