/*
 * Lets greenDAO store, load and update ConsumptionHistory objects in SQLite. createTable and
 * dropTable manage the schema, and bindValues turns an entity into statement arguments for inserts
 * and updates. readEntity and readKey turn a cursor row back into an entity or its key, and
 * updateKeyAfterInsert puts the generated row id into the entity. Columns are addressed by
 * position throughout, so adding one touches Properties, createTable, bindValues and both
 * readEntity overloads together.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps ConsumptionHistory to the CONSUMPTION_HISTORY table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class ConsumptionHistoryDao extends AbstractDao<ConsumptionHistory, Long> {

    /**
     * The table name greenDAO uses in the SQL it builds; it matches the name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "CONSUMPTION_HISTORY";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key; its Long type matches the DAO's key type parameter.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EnterpriseId = new Property(1, Integer.class, "enterpriseId", false, "ENTERPRISE_ID");
        public final static Property Ppid = new Property(2, Integer.class, "ppid", false, "PPID");
        public final static Property ConsumptionType = new Property(3, Integer.class, "consumptionType", false, "CONSUMPTION_TYPE");
        public final static Property TemplateId = new Property(4, String.class, "templateId", false, "TEMPLATE_ID");
        public final static Property GroupOrder = new Property(5, Integer.class, "groupOrder", false, "GROUP_ORDER");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Unit = new Property(7, String.class, "unit", false, "UNIT");
    }

    public ConsumptionHistoryDao(DaoConfig config) {
        super(config);
    }

    public ConsumptionHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running against an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids above any ever used, so ids of deleted rows are
        // not reused.
        db.execSQL("CREATE TABLE " + constraint + "'CONSUMPTION_HISTORY' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ENTERPRISE_ID' INTEGER," + // 1: enterpriseId
                "'PPID' INTEGER," + // 2: ppid
                "'CONSUMPTION_TYPE' INTEGER," + // 3: consumptionType
                "'TEMPLATE_ID' TEXT," + // 4: templateId
                "'GROUP_ORDER' INTEGER," + // 5: groupOrder
                "'NAME' TEXT," + // 6: name
                "'UNIT' TEXT);"); // 7: unit
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the data as well; with ifExists false, a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONSUMPTION_HISTORY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ConsumptionHistory entity) {
        // The statement is reused and a null field is simply not bound. Clearing first makes such
        // a field go in as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the first parameter NULL, so on insert SQLite assigns the next key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer enterpriseId = entity.getEnterpriseId();
        if (enterpriseId != null) {
            // Integer fields are bound with bindLong, since SQLite has one INTEGER storage class.
            stmt.bindLong(2, enterpriseId);
        }
 
        Integer ppid = entity.getPpid();
        if (ppid != null) {
            stmt.bindLong(3, ppid);
        }
 
        Integer consumptionType = entity.getConsumptionType();
        if (consumptionType != null) {
            stmt.bindLong(4, consumptionType);
        }
 
        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(5, templateId);
        }
 
        Integer groupOrder = entity.getGroupOrder();
        if (groupOrder != null) {
            stmt.bindLong(6, groupOrder);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(8, unit);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is nonzero when other
        // columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ConsumptionHistory readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because a NULL read through getInt or getLong
        // comes back as 0 and the null would be lost.
        ConsumptionHistory entity = new ConsumptionHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // enterpriseId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // ppid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // consumptionType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // templateId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // groupOrder
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // unit
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConsumptionHistory entity, int offset) {
        // Overwrites every field of an existing entity in place, setting nulls where columns are
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEnterpriseId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPpid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setConsumptionType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTemplateId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupOrder(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnit(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(ConsumptionHistory entity, long rowId) {
        // Called after an insert. The row id equals the ID column because an INTEGER PRIMARY KEY
        // aliases the rowid in SQLite.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ConsumptionHistory entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells greenDAO that entities are mutable, so it may set fields on existing objects
        // through the in-place readEntity overload.
        return true;
    }


}
