/*
 * Maps ProjDocDownload objects to rows of the PROJ_DOC_DOWNLOAD SQLite table on top of greenDAO's
 * AbstractDao, keyed by the text DocID. Properties fixes each column's ordinal, and createTable,
 * bindValues and both readEntity overloads all rely on that same order, so a column that is added
 * or moved must change in all four places. Plain loads use the inherited AbstractDao methods. The
 * deep methods instead build one SELECT that left-joins FILE_INFO on FILE_UUID. They read the
 * download columns first and the FileInfo columns at the next offset, then attach the result as
 * the entity's projDocFile. The DaoSession passed in supplies the FileInfoDao for those joins and
 * the session handed to each attached entity.
 */
package com.selroria.mylubancommon.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "PROJ_DOC_DOWNLOAD".
*/
public class ProjDocDownloadDao extends AbstractDao<ProjDocDownload, String> {

    /**
     * Table name for this DAO; createTable, dropTable and getSelectDeep also spell it out in their
     * SQL strings, so a rename has to edit those strings too.
     */
    public static final String TABLENAME = "PROJ_DOC_DOWNLOAD";

    /**
     * Properties of entity ProjDocDownload.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the zero-based cursor column that readEntity reads, and one less than
         * the bind index in bindValues. For example, FileStatus has ordinal 6, so it is bound at
         * index 7 and read at offset + 6. The true flag marks DocID as the primary key, and the
         * last argument is the SQL column name.
         */
        public final static Property DocID = new Property(0, String.class, "DocID", true, "DOC_ID");
        public final static Property FileName = new Property(1, String.class, "FileName", false, "FILE_NAME");
        public final static Property FileExt = new Property(2, String.class, "FileExt", false, "FILE_EXT");
        public final static Property DocType = new Property(3, Integer.class, "DocType", false, "DOC_TYPE");
        public final static Property ProjID = new Property(4, Integer.class, "ProjID", false, "PROJ_ID");
        public final static Property FileUUID = new Property(5, String.class, "FileUUID", false, "FILE_UUID");
        public final static Property FileStatus = new Property(6, Integer.class, "FileStatus", false, "FILE_STATUS");
        public final static Property FileSize = new Property(7, Long.class, "FileSize", false, "FILE_SIZE");
        public final static Property CompletedTime = new Property(8, String.class, "CompletedTime", false, "COMPLETED_TIME");
        public final static Property DownloadProgress = new Property(9, Long.class, "DownloadProgress", false, "DOWNLOAD_PROGRESS");
        public final static Property UpdatePerson = new Property(10, String.class, "UpdatePerson", false, "UPDATE_PERSON");
        public final static Property RelateInfo = new Property(11, Integer.class, "RelateInfo", false, "RELATE_INFO");
        public final static Property CompileTime = new Property(12, String.class, "CompileTime", false, "COMPILE_TIME");
        public final static Property UpdateTime = new Property(13, String.class, "UpdateTime", false, "UPDATE_TIME");
        public final static Property FileType = new Property(14, Integer.class, "fileType", false, "FILE_TYPE");
        public final static Property EnterpriseId = new Property(15, Integer.class, "enterpriseId", false, "ENTERPRISE_ID");
        public final static Property ThumbnailUuid = new Property(16, String.class, "thumbnailUuid", false, "THUMBNAIL_UUID");
        public final static Property LastOpenTime = new Property(17, Long.class, "lastOpenTime", false, "LAST_OPEN_TIME");
        public final static Property DeptId = new Property(18, String.class, "deptId", false, "DEPT_ID");
        public final static Property ProjName = new Property(19, String.class, "projName", false, "PROJ_NAME");
        public final static Property DownloadSource = new Property(20, Integer.class, "downloadSource", false, "DOWNLOAD_SOURCE");
        public final static Property DeptName = new Property(21, String.class, "deptName", false, "DEPT_NAME");
        public final static Property NodeType = new Property(22, Integer.class, "nodeType", false, "NODE_TYPE");
        public final static Property NodeId = new Property(23, String.class, "nodeId", false, "NODE_ID");
        public final static Property NodeName = new Property(24, String.class, "nodeName", false, "NODE_NAME");
        public final static Property RelName = new Property(25, String.class, "relName", false, "REL_NAME");
    };

    /**
     * Set only by the two-argument constructor; attachEntity hands it to loaded entities, and the
     * deep query methods reach the FileInfoDao through it.
     */
    private DaoSession daoSession;

    /**
     * Cached text of the deep SELECT, null until getSelectDeep first builds it.
     */
    private String selectDeep;

    /**
     * Leaves daoSession unset, while attachEntity and every deep query method read that field.
     */
    public ProjDocDownloadDao(DaoConfig config) {
        super(config);
    }
    
    public ProjDocDownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // One prefix serves the table and both indexes, so ifNotExists=true makes the whole call
        // repeatable on a schema that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here matches the Properties ordinals. DOC_ID is the only NOT NULL column,
        // so a row needs a DocID before it can be inserted.
        db.execSQL("CREATE TABLE " + constraint + "'PROJ_DOC_DOWNLOAD' (" + //
                "'DOC_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: DocID
                "'FILE_NAME' TEXT," + // 1: FileName
                "'FILE_EXT' TEXT," + // 2: FileExt
                "'DOC_TYPE' INTEGER," + // 3: DocType
                "'PROJ_ID' INTEGER," + // 4: ProjID
                "'FILE_UUID' TEXT," + // 5: FileUUID
                "'FILE_STATUS' INTEGER," + // 6: FileStatus
                "'FILE_SIZE' INTEGER," + // 7: FileSize
                "'COMPLETED_TIME' TEXT," + // 8: CompletedTime
                "'DOWNLOAD_PROGRESS' INTEGER," + // 9: DownloadProgress
                "'UPDATE_PERSON' TEXT," + // 10: UpdatePerson
                "'RELATE_INFO' INTEGER," + // 11: RelateInfo
                "'COMPILE_TIME' TEXT," + // 12: CompileTime
                "'UPDATE_TIME' TEXT," + // 13: UpdateTime
                "'FILE_TYPE' INTEGER," + // 14: fileType
                "'ENTERPRISE_ID' INTEGER," + // 15: enterpriseId
                "'THUMBNAIL_UUID' TEXT," + // 16: thumbnailUuid
                "'LAST_OPEN_TIME' INTEGER," + // 17: lastOpenTime
                "'DEPT_ID' TEXT," + // 18: deptId
                "'PROJ_NAME' TEXT," + // 19: projName
                "'DOWNLOAD_SOURCE' INTEGER," + // 20: downloadSource
                "'DEPT_NAME' TEXT," + // 21: deptName
                "'NODE_TYPE' INTEGER," + // 22: nodeType
                "'NODE_ID' TEXT," + // 23: nodeId
                "'NODE_NAME' TEXT," + // 24: nodeName
                "'REL_NAME' TEXT);"); // 25: relName
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PROJ_DOC_DOWNLOAD_FILE_NAME ON PROJ_DOC_DOWNLOAD" +
                " (FILE_NAME);");
        // SQLite can use this composite index for filters on PROJ_ID alone, or on PROJ_ID with
        // FILE_STATUS, because a multi-column index serves its leftmost columns.
        db.execSQL("CREATE INDEX " + constraint + "projID_status_time ON PROJ_DOC_DOWNLOAD" +
                " (PROJ_ID,FILE_STATUS,COMPLETED_TIME);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removing the table also makes SQLite drop both of its indexes.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PROJ_DOC_DOWNLOAD'";
        db.execSQL(sql);
    }

    /**
     * Binds every field to the insert or update statement at index ordinal + 1. A null field is
     * skipped, which leaves that parameter unbound and so stored as SQL NULL.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProjDocDownload entity) {
        // The compiled statement can be reused across entities. Without clearing it first, a field
        // that is null now would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // If DocID is null it stays unbound, and the insert then fails on the NOT NULL rule of
        // DOC_ID.
        String DocID = entity.getDocID();
        if (DocID != null) {
            stmt.bindString(1, DocID);
        }
 
        String FileName = entity.getFileName();
        if (FileName != null) {
            stmt.bindString(2, FileName);
        }
 
        String FileExt = entity.getFileExt();
        if (FileExt != null) {
            stmt.bindString(3, FileExt);
        }
 
        Integer DocType = entity.getDocType();
        if (DocType != null) {
            stmt.bindLong(4, DocType);
        }
 
        Integer ProjID = entity.getProjID();
        if (ProjID != null) {
            stmt.bindLong(5, ProjID);
        }
 
        String FileUUID = entity.getFileUUID();
        if (FileUUID != null) {
            stmt.bindString(6, FileUUID);
        }
 
        Integer FileStatus = entity.getFileStatus();
        if (FileStatus != null) {
            stmt.bindLong(7, FileStatus);
        }
 
        // Long fields go straight to bindLong; the Integer fields above are unboxed and widened to
        // long by Java.
        Long FileSize = entity.getFileSize();
        if (FileSize != null) {
            stmt.bindLong(8, FileSize);
        }
 
        String CompletedTime = entity.getCompletedTime();
        if (CompletedTime != null) {
            stmt.bindString(9, CompletedTime);
        }
 
        Long DownloadProgress = entity.getDownloadProgress();
        if (DownloadProgress != null) {
            stmt.bindLong(10, DownloadProgress);
        }
 
        String UpdatePerson = entity.getUpdatePerson();
        if (UpdatePerson != null) {
            stmt.bindString(11, UpdatePerson);
        }
 
        Integer RelateInfo = entity.getRelateInfo();
        if (RelateInfo != null) {
            stmt.bindLong(12, RelateInfo);
        }
 
        String CompileTime = entity.getCompileTime();
        if (CompileTime != null) {
            stmt.bindString(13, CompileTime);
        }
 
        String UpdateTime = entity.getUpdateTime();
        if (UpdateTime != null) {
            stmt.bindString(14, UpdateTime);
        }
 
        Integer fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindLong(15, fileType);
        }
 
        Integer enterpriseId = entity.getEnterpriseId();
        if (enterpriseId != null) {
            stmt.bindLong(16, enterpriseId);
        }
 
        String thumbnailUuid = entity.getThumbnailUuid();
        if (thumbnailUuid != null) {
            stmt.bindString(17, thumbnailUuid);
        }
 
        Long lastOpenTime = entity.getLastOpenTime();
        if (lastOpenTime != null) {
            stmt.bindLong(18, lastOpenTime);
        }
 
        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(19, deptId);
        }
 
        String projName = entity.getProjName();
        if (projName != null) {
            stmt.bindString(20, projName);
        }
 
        Integer downloadSource = entity.getDownloadSource();
        if (downloadSource != null) {
            stmt.bindLong(21, downloadSource);
        }
 
        String deptName = entity.getDeptName();
        if (deptName != null) {
            stmt.bindString(22, deptName);
        }
 
        Integer nodeType = entity.getNodeType();
        if (nodeType != null) {
            stmt.bindLong(23, nodeType);
        }
 
        String nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindString(24, nodeId);
        }
 
        String nodeName = entity.getNodeName();
        if (nodeName != null) {
            stmt.bindString(25, nodeName);
        }
 
        String relName = entity.getRelName();
        if (relName != null) {
            stmt.bindString(26, relName);
        }
    }

    /**
     * Gives the entity this DAO's session, so its relation getters and its own update, delete and
     * refresh calls can find their DAOs.
     */
    @Override
    protected void attachEntity(ProjDocDownload entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the DOC_ID column at the given offset; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProjDocDownload readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 26 columns that start at offset. The offset lets the same
        // reader take the download columns out of a joined row, as loadCurrentDeep does. Each
        // isNull check keeps SQL NULL as Java null, since getInt and getLong would otherwise
        // return 0.
        ProjDocDownload entity = new ProjDocDownload( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // DocID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // FileName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // FileExt
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // DocType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // ProjID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // FileUUID
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // FileStatus
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // FileSize
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // CompletedTime
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // DownloadProgress
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // UpdatePerson
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // RelateInfo
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // CompileTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // UpdateTime
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // fileType
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // enterpriseId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // thumbnailUuid
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // lastOpenTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // deptId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // projName
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // downloadSource
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // deptName
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // nodeType
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // nodeId
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // nodeName
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // relName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProjDocDownload entity, int offset) {
        // Overwrites every field of an existing entity in the same column order, so a NULL column
        // also clears a value the entity held before.
        entity.setDocID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileExt(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDocType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setProjID(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setFileUUID(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setFileSize(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCompletedTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDownloadProgress(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUpdatePerson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRelateInfo(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setCompileTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdateTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFileType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setEnterpriseId(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setThumbnailUuid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLastOpenTime(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setDeptId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setProjName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDownloadSource(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setDeptName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setNodeType(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setNodeId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setNodeName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setRelName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ProjDocDownload entity, long rowId) {
        // The key is the DocID set by the application, so the SQLite rowId from the insert is
        // ignored and the entity keeps its key.
        return entity.getDocID();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ProjDocDownload entity) {
        // A null entity gives a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getDocID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the inherited update methods write changed rows back under the same
        // DocID.
        return true;
    }
    
    /**
     * Builds the join text once and caches it; later calls return the same string.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This table's columns come first under alias T, then FILE_INFO's under T0, which is
            // the order loadCurrentDeep reads them in.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFileInfoDao().getAllColumns());
            builder.append(" FROM PROJ_DOC_DOWNLOAD T");
            // A LEFT JOIN keeps downloads that have no FILE_INFO row; their T0 columns come back
            // NULL.
            builder.append(" LEFT JOIN FILE_INFO T0 ON T.'FILE_UUID'=T0.'FILE_UUID'");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined row: the download part at offset 0, then the FileInfo part right after this
     * table's columns. With 26 columns here, FILE_INFO's first column is at cursor index 26.
     */
    protected ProjDocDownload loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is forwarded to the inherited loader, which uses it to decide whether to lock the
        // identity scope for this row.
        ProjDocDownload entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        FileInfo projDocFile = loadCurrentOther(daoSession.getFileInfoDao(), cursor, offset);
        entity.setProjDocFile(projDocFile);

        return entity;    
    }

    /**
     * Loads one download with its FileInfo by primary key. It returns null for a null key or for
     * no match.
     */
    public ProjDocDownload loadDeep(Long key) {
        // Throws unless the table has exactly one primary key column, which the WHERE clause built
        // below relies on.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a ? placeholder on T's key column.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as its decimal string, so a key of 42 is bound as "42" and compared
        // against DOC_ID.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows gives null. More than one row throws an exception that names the count,
            // since a key must match at most one row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // true asks the loader to lock the identity scope for this single read.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed in finally, so the cursor is released on the null return and when the
            // exception is thrown.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ProjDocDownload objects. */
    public List<ProjDocDownload> loadAllDeepFromCursor(Cursor cursor) {
        // Sizes the list from the row count up front. An empty cursor skips the block and returns
        // an empty list. The cursor is left open for the caller to close.
        int count = cursor.getCount();
        List<ProjDocDownload> list = new ArrayList<ProjDocDownload>(count);
        
        if (cursor.moveToFirst()) {
            // When there is an identity scope, it is locked once for the whole batch and pre-sized
            // for count rows, rather than locked per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // false, because the scope lock is already held above.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking runs in finally, so a failure while reading a row does not leave the
                // identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor and closes the cursor whether reading succeeds or throws.
     */
    protected List<ProjDocDownload> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ProjDocDownload> queryDeep(String where, String... selectionArg) {
        // where is appended right after the join's trailing space, so it must start with WHERE,
        // ORDER BY or a similar clause. It must also qualify columns with T or T0: FILE_UUID
        // exists in both tables, so an unqualified FILE_UUID is ambiguous. Each ? in it is bound
        // from selectionArg in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
