package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps FileInfo to the FILE_INFO table. Property ordinals, SQL column order, bind indexes and cursor
 * offsets must all line up.
 */
public class FileInfoDao extends AbstractDao<FileInfo, String> {

    public static final String TABLENAME = "FILE_INFO";

    /**
     * The ordinal in each Property is the column's position. It equals the cursor offset and is
     * one less than the bind index.
     */
    public static class Properties {
        public final static Property FileUUID = new Property(0, String.class, "FileUUID", true, "FILE_UUID");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileMd5 = new Property(2, String.class, "FileMd5", false, "FILE_MD5");
        public final static Property FileSize = new Property(3, Long.class, "FileSize", false, "FILE_SIZE");
        public final static Property FileData = new Property(4, byte[].class, "FileData", false, "FILE_DATA");
    }

    public FileInfoDao(DaoConfig config) {
        super(config);
    }

    public FileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FILE_INFO' (" + //
                "'FILE_UUID' TEXT PRIMARY KEY NOT NULL ," + // 0: FileUUID
                "'FILE_NAME' TEXT," + // 1: fileName
                "'FILE_MD5' TEXT," + // 2: FileMd5
                "'FILE_SIZE' INTEGER," + // 3: FileSize
                "'FILE_DATA' BLOB);"); // 4: FileData
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FILE_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FileInfo entity) {
        stmt.clearBindings();
 
        String FileUUID = entity.getFileUUID();
        if (FileUUID != null) {
            stmt.bindString(1, FileUUID);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
 
        String FileMd5 = entity.getFileMd5();
        if (FileMd5 != null) {
            stmt.bindString(3, FileMd5);
        }
 
        Long FileSize = entity.getFileSize();
        if (FileSize != null) {
            stmt.bindLong(4, FileSize);
        }
 
        byte[] FileData = entity.getFileData();
        if (FileData != null) {
            stmt.bindBlob(5, FileData);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FileInfo readEntity(Cursor cursor, int offset) {
        FileInfo entity = new FileInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // FileUUID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // FileMd5
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // FileSize
            cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4) // FileData
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FileInfo entity, int offset) {
        entity.setFileUUID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileSize(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setFileData(cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4));
    }

    @Override
    protected String updateKeyAfterInsert(FileInfo entity, long rowId) {
        return entity.getFileUUID();
    }

    @Override
    public String getKey(FileInfo entity) {
        if(entity != null) {
            return entity.getFileUUID();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


}
