/*
 * Holds one PROJ_DOC_DOWNLOAD row plus two relations resolved through a DaoSession: a to-one
 * FileInfo found by FileUUID, and a to-many list of ProjDocTag rows whose DocID matches this one.
 * __setDaoSession must run with a non-null session first. Without it, delete, update and refresh
 * always throw DaoException, and the relation getters throw whenever they need the database. The
 * resolved FileInfo and the tag list are cached on the object. The synchronized blocks guard only
 * the writes into those caches, while the database loads run outside them.
 */
package com.selroria.mylubancommon.database;

import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * Row of the PROJ_DOC_DOWNLOAD table.
 */
public class ProjDocDownload {

    /**
     * getProjDocTagList passes this value to the tag query, so it links this row to its ProjDocTag
     * rows.
     */
    private String DocID;
    private String FileName;
    private String FileExt;
    private Integer DocType;
    private Integer ProjID;
    /**
     * Also the foreign key of the projDocFile relation; setting a different value makes the next
     * getProjDocFile load again.
     */
    private String FileUUID;
    private Integer FileStatus;
    private Long FileSize;
    private String CompletedTime;
    private Long DownloadProgress;
    private String UpdatePerson;
    private Integer RelateInfo;
    private String CompileTime;
    private String UpdateTime;
    private Integer fileType;
    private Integer enterpriseId;
    private String thumbnailUuid;
    private Long lastOpenTime;
    private String deptId;
    private String projName;
    private Integer downloadSource;
    private String deptName;
    private Integer nodeType;
    private String nodeId;
    private String nodeName;
    private String relName;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ProjDocDownloadDao myDao;

    /**
     * The cached FileInfo and the FileUUID it was loaded for; getProjDocFile compares the two to
     * decide whether to reload.
     */
    private FileInfo projDocFile;
    private String projDocFile__resolvedKey;

    /**
     * Null means not yet loaded; once set, it stays until resetProjDocTagList clears it, even if
     * DocID changes.
     */
    private List<ProjDocTag> projDocTagList;

    public ProjDocDownload() {
    }

    public ProjDocDownload(String DocID) {
        this.DocID = DocID;
    }

    /**
     * Sets all 26 column fields; the session, DAO and relation caches stay unset, so the entity is
     * detached until __setDaoSession runs.
     */
    public ProjDocDownload(String DocID, String FileName, String FileExt, Integer DocType, Integer ProjID, String FileUUID, Integer FileStatus, Long FileSize, String CompletedTime, Long DownloadProgress, String UpdatePerson, Integer RelateInfo, String CompileTime, String UpdateTime, Integer fileType, Integer enterpriseId, String thumbnailUuid, Long lastOpenTime, String deptId, String projName, Integer downloadSource, String deptName, Integer nodeType, String nodeId, String nodeName, String relName) {
        this.DocID = DocID;
        this.FileName = FileName;
        this.FileExt = FileExt;
        this.DocType = DocType;
        this.ProjID = ProjID;
        this.FileUUID = FileUUID;
        this.FileStatus = FileStatus;
        this.FileSize = FileSize;
        this.CompletedTime = CompletedTime;
        this.DownloadProgress = DownloadProgress;
        this.UpdatePerson = UpdatePerson;
        this.RelateInfo = RelateInfo;
        this.CompileTime = CompileTime;
        this.UpdateTime = UpdateTime;
        this.fileType = fileType;
        this.enterpriseId = enterpriseId;
        this.thumbnailUuid = thumbnailUuid;
        this.lastOpenTime = lastOpenTime;
        this.deptId = deptId;
        this.projName = projName;
        this.downloadSource = downloadSource;
        this.deptName = deptName;
        this.nodeType = nodeType;
        this.nodeId = nodeId;
        this.nodeName = nodeName;
        this.relName = relName;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao also becomes null, and delete, update and
        // refresh then throw.
        myDao = daoSession != null ? daoSession.getProjDocDownloadDao() : null;
    }

    public String getDocID() {
        return DocID;
    }

    public void setDocID(String DocID) {
        this.DocID = DocID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public String getFileExt() {
        return FileExt;
    }

    public void setFileExt(String FileExt) {
        this.FileExt = FileExt;
    }

    public Integer getDocType() {
        return DocType;
    }

    public void setDocType(Integer DocType) {
        this.DocType = DocType;
    }

    public Integer getProjID() {
        return ProjID;
    }

    public void setProjID(Integer ProjID) {
        this.ProjID = ProjID;
    }

    public String getFileUUID() {
        return FileUUID;
    }

    public void setFileUUID(String FileUUID) {
        this.FileUUID = FileUUID;
    }

    public Integer getFileStatus() {
        return FileStatus;
    }

    public void setFileStatus(Integer FileStatus) {
        this.FileStatus = FileStatus;
    }

    public Long getFileSize() {
        return FileSize;
    }

    public void setFileSize(Long FileSize) {
        this.FileSize = FileSize;
    }

    public String getCompletedTime() {
        return CompletedTime;
    }

    public void setCompletedTime(String CompletedTime) {
        this.CompletedTime = CompletedTime;
    }

    public Long getDownloadProgress() {
        return DownloadProgress;
    }

    public void setDownloadProgress(Long DownloadProgress) {
        this.DownloadProgress = DownloadProgress;
    }

    public String getUpdatePerson() {
        return UpdatePerson;
    }

    public void setUpdatePerson(String UpdatePerson) {
        this.UpdatePerson = UpdatePerson;
    }

    public Integer getRelateInfo() {
        return RelateInfo;
    }

    public void setRelateInfo(Integer RelateInfo) {
        this.RelateInfo = RelateInfo;
    }

    public String getCompileTime() {
        return CompileTime;
    }

    public void setCompileTime(String CompileTime) {
        this.CompileTime = CompileTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getThumbnailUuid() {
        return thumbnailUuid;
    }

    public void setThumbnailUuid(String thumbnailUuid) {
        this.thumbnailUuid = thumbnailUuid;
    }

    public Long getLastOpenTime() {
        return lastOpenTime;
    }

    public void setLastOpenTime(Long lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getProjName() {
        return projName;
    }

    public void setProjName(String projName) {
        this.projName = projName;
    }

    public Integer getDownloadSource() {
        return downloadSource;
    }

    public void setDownloadSource(Integer downloadSource) {
        this.downloadSource = downloadSource;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Integer getNodeType() {
        return nodeType;
    }

    public void setNodeType(Integer nodeType) {
        this.nodeType = nodeType;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getRelName() {
        return relName;
    }

    public void setRelName(String relName) {
        this.relName = relName;
    }

    /** To-one relationship, resolved on first access. */
    public FileInfo getProjDocFile() {
        // FileUUID is read once, so the check, the load and the recorded key all use the same
        // value even if the field changes meanwhile.
        String __key = this.FileUUID;
        // The cache is reused only when the recorded key is non-null and the very same object as
        // FileUUID (a reference comparison); otherwise FileInfo is loaded again. A null FileUUID
        // therefore leads to a load on every call.
        if (projDocFile__resolvedKey == null || projDocFile__resolvedKey != __key) {
            // Only a call that needs a load fails when detached; a cache hit returns without
            // touching the session.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FileInfoDao targetDao = daoSession.getFileInfoDao();
            // The load runs outside the lock, so a slow query does not block other synchronized
            // methods on this entity, such as resetProjDocTagList.
            FileInfo projDocFileNew = targetDao.load(__key);
            // The object and its key are stored as a pair under the lock, so setProjDocFile cannot
            // interleave between the two writes.
            synchronized (this) {
                projDocFile = projDocFileNew;
            	projDocFile__resolvedKey = __key;
            }
        }
        return projDocFile;
    }

    public void setProjDocFile(FileInfo projDocFile) {
        synchronized (this) {
            this.projDocFile = projDocFile;
            // Keeps the foreign key in step with the target; a null target clears FileUUID.
            FileUUID = projDocFile == null ? null : projDocFile.getFileUUID();
            // Recording the same String object as the resolved key lets the next getProjDocFile
            // return this FileInfo without a load, as long as FileUUID is not replaced in between.
            projDocFile__resolvedKey = FileUUID;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ProjDocTag> getProjDocTagList() {
        // The query runs outside the lock. The second null check inside it keeps the first stored
        // list when two threads load at once, and the later result is dropped.
        if (projDocTagList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProjDocTagDao targetDao = daoSession.getProjDocTagDao();
            // Uses the DocID at load time; a later change to DocID does not reload the list until
            // it is reset.
            List<ProjDocTag> projDocTagListNew = targetDao._queryProjDocDownload_ProjDocTagList(DocID);
            synchronized (this) {
                if(projDocTagList == null) {
                    projDocTagList = projDocTagListNew;
                }
            }
        }
        return projDocTagList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetProjDocTagList() {
        // Only clears the cache; the next getProjDocTagList runs the query again.
        projDocTagList = null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites this object's fields with what the database currently holds for its key.
        myDao.refresh(this);
    }

}
