/*
 * Maps Company objects to the COMPANY table for the greenDAO base class. It creates and drops the
 * table, binds an entity's fields into a prepared statement, and builds or refreshes an entity
 * from a cursor row. Column order is fixed in Properties (0 id, 1 name, 2 server enterprise id),
 * and the bind and read methods must follow that same order. After an insert the base class passes
 * the new row id to updateKeyAfterInsert, which stores it on the entity.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CompanyDao extends AbstractDao<Company, Long> {

    public static final String TABLENAME = "COMPANY";

    /**
     * Each Property gives ordinal, Java type, field name, primary key flag and column name; only
     * CompanyID is the primary key.
     */
    public static class Properties {
        public final static Property CompanyID = new Property(0, Long.class, "CompanyID", true, "COMPANY_ID");
        public final static Property CompanyName = new Property(1, String.class, "CompanyName", false, "COMPANY_NAME");
        public final static Property ServerEnterpriseId = new Property(2, String.class, "ServerEnterpriseId", false, "SERVER_ENTERPRISE_ID");
    }


    public CompanyDao(DaoConfig config) {
        super(config);
    }
    
    public CompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'COMPANY' (...), so
        // a repeat call does not fail; AUTOINCREMENT keeps SQLite from reusing ids of deleted
        // rows.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COMPANY' (" + //
                "'COMPANY_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: CompanyID
                "'COMPANY_NAME' TEXT," + // 1: CompanyName
                "'SERVER_ENTERPRISE_ID' TEXT);"); // 2: ServerEnterpriseId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMPANY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Company entity) {
        // The statement may be reused across entities, so clearing first makes every null field
        // below bind as SQL NULL instead of an earlier entity's value. Bind indexes start at 1
        // while Properties ordinals start at 0.
        stmt.clearBindings();
 
        Long CompanyID = entity.getCompanyID();
        if (CompanyID != null) {
            // A null id stays NULL, which lets SQLite assign the key on insert.
            stmt.bindLong(1, CompanyID);
        }
 
        String CompanyName = entity.getCompanyName();
        if (CompanyName != null) {
            stmt.bindString(2, CompanyName);
        }
 
        String ServerEnterpriseId = entity.getServerEnterpriseId();
        if (ServerEnterpriseId != null) {
            stmt.bindString(3, ServerEnterpriseId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; isNull is checked first so a
        // NULL id gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public Company readEntity(Cursor cursor, int offset) {
        Company entity = new Company( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // CompanyID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // CompanyName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // ServerEnterpriseId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Company entity, int offset) {
        entity.setCompanyID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompanyName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setServerEnterpriseId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Company entity, long rowId) {
        // With an INTEGER PRIMARY KEY column the row id equals COMPANY_ID, so the entity now
        // carries its real key.
        entity.setCompanyID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Company entity) {
        if(entity != null) {
            return entity.getCompanyID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates against this table.
        return true;
    }
    
}
