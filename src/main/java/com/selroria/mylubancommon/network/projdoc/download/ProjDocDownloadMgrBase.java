/*
 * Keeps one in-memory download record per file, keyed by file UUID, and each record lists every
 * document that points to that file. Records come either from stored rows through loadRecords or
 * from startDownload. runJob marks a record running and hands it to the subclass's
 * startDownloadJob, while stopDownload and deleteDownload cancel through DownloadManager and write
 * through the subclass's database methods. Progress and cancel callbacks from the job manager
 * update the same records. Every change reaches the observers on the main thread through
 * publishDownloadEvent. initDownloadDir is meant to come before any record is made, because each
 * record's file path is built from downloadDir when the record is created.
 */
package com.selroria.mylubancommon.network.projdoc.download;

import android.text.TextUtils;

import com.selroria.lbcommon.network.download.LbDownloadMgrProxy;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.events.DownloadDeptInfoFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import core.AppContext;
import download.DownloadJob2;
import download.DownloadManager;
import app.util2.Logger;

/**
 * 工程资料下载管理的公共部分：内存中的下载任务表（taskId -> DownloadRecord，taskId 即文件UUID）、
 * 观察者、开始/暂停/重启/删除任务，以及下载回调到观察者事件的转换。数据库读写与真正发起下载由子类实现。
 */
public abstract class ProjDocDownloadMgrBase implements DownloadJob2.DownloadObserver {
    /**
     * Tag for the error log written when starting a job throws.
     */
    protected static final String LOG_TAG = "ProjDocDownloadMgr";

    /**
     * Each event maps to one observer callback in publishDownloadEvent; COUNT carries no task and
     * reports the number of unfinished records instead.
     */
    public enum EVENT {
        START, PROGRESS, SUCCESS, FAILD, STOP, CANCLE, COUNT
    }

    /**
     * Read only when a record is created, so a new value affects later records and leaves existing
     * paths as they are.
     */
    protected String downloadDir;
    /**
     * Keyed by task id, which is the file UUID, so several documents of one file share a record
     * through its vList; being a concurrent map lets loadRecords remove entries while iterating.
     */
    protected ConcurrentMap<String, DownloadRecord> mapDownload = new ConcurrentHashMap<>();
    /**
     * publishDownloadEvent iterates a snapshot of this copy-on-write list, so an observer may add
     * or remove observers inside a callback without disturbing the loop.
     */
    private final List<IProjDocDownloadObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Called with exactly one filter set, a project id or a department id, and the other null;
     * loadRecords accepts a null result.
     */
    protected abstract List<ProjDocDownload> getDownloadRecordFromDB(Long projID, String deptId);

    protected abstract void saveDownloadRecrodToDB(Collection<DownloadRecord> list);

    protected abstract void insertDownloadRecordToDB(DownloadRecord downloadRecord, FileMetaInfo downloadInfo);

    protected abstract void updateDownloadRecordToDB(DownloadRecord downloadRecord);

    protected abstract void deleteRecrodToDB(List<String> lstDocId);

    /**
     * runJob passes the record's temp path as the final file name and true as the last flag; its
     * return value is not used, and a thrown exception marks the record failed.
     */
    protected abstract String startDownloadJob(FileKeyInfo fileKeyInfo, String finalFileName, String taskId, boolean onlyNotWifyCheckFileSize);

    /**
     * The equality check also treats null and null as the same directory. For example, switching
     * from dirA to dirB empties the map before dirB is stored.
     */
    public void initDownloadDir(String dir) {
        // A record keeps the path its job writes to: the records of another directory (another session's) are let go.
        if (!TextUtils.equals(dir, downloadDir)) mapDownload.clear();
        downloadDir = dir;
    }

    /**
     * Null and repeated observers are ignored, so an observer added twice is still told of each
     * event once.
     */
    public void addObserver(IProjDocDownloadObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(IProjDocDownloadObserver observer) {
        observers.remove(observer);
    }

    /** Loads the unfinished downloads of one project. */
    public void initDownloadRecord(long projID) {
        loadRecords(getDownloadRecordFromDB(projID, null));
    }

    /** Loads the unfinished downloads of one department. */
    public void initDownloadRecordDept(String deptId) {
        loadRecords(getDownloadRecordFromDB(null, deptId));
    }

    /**
     * Order matters: it first registers this object with the job manager, then drops every record
     * that is not running, then merges the rows. A live job therefore keeps its record and
     * progress across reloads.
     */
    protected void loadRecords(List<ProjDocDownload> lst) {
        LbDownloadMgrProxy.getFileDownloadJobMgr().addObserver(this);
        // For example, with one stopped and one running record, only the running one stays before
        // the rows are merged.
        for (DownloadRecord running : mapDownload.values()) {
            if (running.fileStatus != DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
                mapDownload.remove(running.taskId);
            }
        }
        // A null list still leaves the map pruned and this object registered.
        if (lst == null) {
            return;
        }
        for (ProjDocDownload item : lst) {
            // Rows without a file UUID cannot form a task and are skipped.
            String taskId = formatTaskId(item);
            if (TextUtils.isEmpty(taskId)) {
                continue;
            }
            // A surviving running record, or one built from an earlier row of the same file, is
            // reused, so the later row only adds its document.
            DownloadRecord record = mapDownload.get(taskId);
            if (record == null) {
                record = new DownloadRecord();
                record.taskId = taskId;
                // The path is downloadDir/UUID/name.ext; a row with name "a" and ext "pdf" gives
                // .../UUID/a.pdf.
                record.tempFilePath = getTempDownloadFilePath(item.getFileUUID(), item.getFileName() + "." + item.getFileExt());
                // A null stored progress reads as 0; the stored Long is narrowed to int.
                record.downloadProgress = item.getDownloadProgress() == null ? 0 : (int) (long) item.getDownloadProgress();
                // A null stored status is treated as 0 before the enum lookup.
                record.fileStatus = DownloadRecord.PROJ_DOC_STATUS.valueOf(item.getFileStatus() == null ? 0 : item.getFileStatus());
                // No job survives a restart: a row saved as running is loaded as stopped.
                if (record.fileStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
                    record.fileStatus = DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP;
                }
                FileKeyInfo fileKeyInfo = new FileKeyInfo();
                fileKeyInfo.fileUUID = item.getFileUUID();
                fileKeyInfo.fileType = item.getFileType();
                record.fileKeyInfo = fileKeyInfo;
                mapDownload.put(taskId, record);
            }
            // Documents are matched by DocID, so loading the same project twice does not repeat a
            // document in vList.
            boolean known = false;
            for (DownloadRecord.ProjDocAttr attr : record.vList) {
                if (TextUtils.equals(attr.DocID, item.getDocID())) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                record.vList.add(convert(item, new DownloadRecord.ProjDocAttr()));
            }
        }
    }

    /**
     * Starts (or joins) the download of the attribute's file. Returns the task id, or null when the
     * download could not be started.
     */
    public String startDownload(DownloadRecord.ProjDocAttr docAttr) {
        // Without a file UUID there is no task id, so null is returned and nothing is recorded.
        if (docAttr == null || TextUtils.isEmpty(docAttr.FileUUID)) {
            return null;
        }
        // This is the same key formatTaskId gives stored rows, so a document started here joins a
        // record already loaded for its file.
        String taskId = docAttr.FileUUID;
        DownloadRecord record = mapDownload.get(taskId);
        if (record == null) {
            record = new DownloadRecord();
            record.taskId = taskId;
            record.tempFilePath = getTempDownloadFilePath(docAttr.FileUUID, docAttr.FileName + "." + docAttr.FileExt);
            FileKeyInfo fileKeyInfo = new FileKeyInfo();
            fileKeyInfo.fileUUID = docAttr.FileUUID;
            fileKeyInfo.fileType = docAttr.fileType;
            record.fileKeyInfo = fileKeyInfo;
            mapDownload.put(taskId, record);
        }
        boolean known = false;
        for (DownloadRecord.ProjDocAttr attr : record.vList) {
            if (TextUtils.equals(attr.DocID, docAttr.DocID)) {
                known = true;
                break;
            }
        }
        if (!known) {
            record.vList.add(docAttr);
        }
        // When the file is already downloading, the document joins the live job and no second job
        // is started.
        if (record.fileStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
            return taskId;
        }
        // Runs for a new, stopped, failed or other non-running record; the result is null only if
        // startDownloadJob throws.
        return runJob(record) ? taskId : null;
    }

    public void restartDownload(String taskId) {
        // Null or unknown task ids are ignored.
        DownloadRecord record = taskId == null ? null : mapDownload.get(taskId);
        if (record == null) {
            return;
        }
        // Registers with the job manager the same way loadRecords does, so this job's progress and
        // cancel callbacks reach this object.
        LbDownloadMgrProxy.getFileDownloadJobMgr().addObserver(this);
        // Unlike startDownload, this starts a job whatever the record's current status is.
        runJob(record);
    }

    /**
     * The status becomes running before the job starts, so lookups see it at once. If the start
     * throws, the status becomes failed and a FAILD event with progress 0 is sent. If not, START
     * carries the saved progress and COUNT refreshes the total. Neither path writes to the
     * database.
     */
    private boolean runJob(DownloadRecord record) {
        record.fileStatus = DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING;
        record.updateStartTime();
        try {
            startDownloadJob(record.fileKeyInfo, record.tempFilePath, record.taskId, true);
        } catch (Exception e) {
            Logger.error(LOG_TAG, Logger.stackTraceToString(e));
            record.fileStatus = DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD;
            publishDownloadEvent(record.taskId, EVENT.FAILD, 0, e.getMessage());
            return false;
        }
        publishDownloadEvent(record.taskId, EVENT.START, record.downloadProgress, null);
        publishDownloadEvent(null, EVENT.COUNT, 0, null);
        return true;
    }

    /**
     * onCancel changes only records still marked running, so a cancel callback that arrives after
     * the status is set to STOP adds nothing.
     */
    public void stopDownload(String taskId) {
        DownloadRecord record = taskId == null ? null : mapDownload.get(taskId);
        if (record == null) {
            return;
        }
        DownloadManager.getInstance().cancel(taskId);
        record.fileStatus = DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP;
        updateDownloadRecordToDB(record);
        publishDownloadEvent(taskId, EVENT.STOP, record.downloadProgress, null);
    }

    /** Cancels the task and forgets it, together with its database rows. */
    public void deleteDownload(String taskId) {
        // remove both finds and drops the record, so a second delete of the same id returns at
        // once.
        DownloadRecord record = taskId == null ? null : mapDownload.remove(taskId);
        if (record == null) {
            return;
        }
        DownloadManager.getInstance().cancel(taskId);
        // Every document sharing the file loses its database rows, not only the one the caller
        // shows.
        List<String> docIds = new ArrayList<>();
        for (DownloadRecord.ProjDocAttr attr : record.vList) {
            docIds.add(attr.DocID);
        }
        deleteRecrodToDB(docIds);
        // Both events run on the main thread after the record has left the map, so the count sent
        // with COUNT already excludes it.
        publishDownloadEvent(taskId, EVENT.CANCLE, 0, null);
        publishDownloadEvent(null, EVENT.COUNT, 0, null);
    }

    /**
     * Scans every record's documents and returns a new snapshot of the first match, or null if
     * none matches.
     */
    public DownloadRecord.ProjDocDownloadItem getFileDownloadInfoByDocId(String docId) {
        for (DownloadRecord record : mapDownload.values()) {
            for (DownloadRecord.ProjDocAttr attr : record.vList) {
                if (TextUtils.equals(attr.DocID, docId)) {
                    return toItem(record, attr);
                }
            }
        }
        return null;
    }

    /**
     * Matches on the documents' FileUUID, so UNKNOW means no loaded document uses that file.
     */
    public DownloadRecord.PROJ_DOC_STATUS getFileDownloadStatusByFileUUID(String fileUUID) {
        for (DownloadRecord record : mapDownload.values()) {
            for (DownloadRecord.ProjDocAttr attr : record.vList) {
                if (TextUtils.equals(attr.FileUUID, fileUUID)) {
                    return record.fileStatus;
                }
            }
        }
        return DownloadRecord.PROJ_DOC_STATUS.UNKNOW;
    }

    /**
     * @param status 0: not finished (running, stopped, failed); 1: finished
     */
    public List<DownloadRecord.ProjDocDownloadItem> getFileDownloadList(int status) {
        // Only FILE_EXIST counts as finished, and any status other than 1 acts as 0. There is one
        // item per document, so two documents of one file give two items with the same taskId and
        // progress.
        List<DownloadRecord.ProjDocDownloadItem> list = new ArrayList<>();
        for (DownloadRecord record : mapDownload.values()) {
            boolean finished = record.fileStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST;
            if ((status == 1) != finished) {
                continue;
            }
            for (DownloadRecord.ProjDocAttr attr : record.vList) {
                list.add(toItem(record, attr));
            }
        }
        return list;
    }

    /** Departments (with their project names) of the loaded documents (downloadSource null or 1). */
    public ArrayList<DownloadDeptInfoFilter> getDocDeptInfoProjName() {
        return collectDeptInfo(true);
    }

    /** Departments (with their project names) of the loaded drawings (downloadSource not 1). */
    public ArrayList<DownloadDeptInfoFilter> getDrawingInfoProjName() {
        return collectDeptInfo(false);
    }

    /**
     * A null downloadSource is kept in both lists, because the skip test applies only to non-null
     * values. Documents with an empty deptId are skipped. The first document of a department gives
     * its name, and project names are not repeated.
     */
    private ArrayList<DownloadDeptInfoFilter> collectDeptInfo(boolean docs) {
        ArrayList<DownloadDeptInfoFilter> result = new ArrayList<>();
        for (DownloadRecord record : mapDownload.values()) {
            for (DownloadRecord.ProjDocAttr attr : record.vList) {
                if (attr.downloadSource != null && (attr.downloadSource == 1) != docs) {
                    continue;
                }
                if (TextUtils.isEmpty(attr.deptId)) {
                    continue;
                }
                // A linear search keeps one entry per deptId, in the order departments are first
                // met.
                DownloadDeptInfoFilter dept = null;
                for (DownloadDeptInfoFilter f : result) {
                    if (TextUtils.equals(f.deptId, attr.deptId)) {
                        dept = f;
                        break;
                    }
                }
                if (dept == null) {
                    dept = new DownloadDeptInfoFilter();
                    dept.deptId = attr.deptId;
                    dept.deptName = attr.deptName;
                    result.add(dept);
                }
                if (!TextUtils.isEmpty(attr.ProjName) && !dept.projNames.contains(attr.ProjName)) {
                    dept.projNames.add(attr.ProjName);
                }
            }
        }
        return result;
    }

    /**
     * Document fields come from attr, while taskId, progress and status come from the shared
     * record.
     */
    private DownloadRecord.ProjDocDownloadItem toItem(DownloadRecord record, DownloadRecord.ProjDocAttr attr) {
        DownloadRecord.ProjDocDownloadItem item = new DownloadRecord.ProjDocDownloadItem();
        item.ProjName = attr.ProjName;
        item.DocID = attr.DocID;
        item.DocType = attr.DocType;
        item.FileName = attr.FileName;
        item.UpdateTime = attr.UpdateTime;
        item.UpdatePerson = attr.UpdatePerson;
        item.ProjID = attr.ProjID;
        item.FileUUID = attr.FileUUID;
        item.FileExt = attr.FileExt;
        item.lastOpenTime = attr.lastOpenTime;
        item.nodeId = attr.nodeId;
        item.nodeName = attr.nodeName;
        item.deptId = attr.deptId;
        item.deptName = attr.deptName;
        item.thumbnailUuid = attr.thumbnailUuid;
        item.enterpriseId = attr.enterpriseId;
        item.docTagList = attr.docTagList;
        item.RelateInfo = attr.RelateInfo;
        item.relName = attr.relName;
        item.fileSize = attr.fileSize;
        item.downloadSource = attr.downloadSource;
        item.weaveTime = attr.weaveTime;
        item.fileType = attr.fileType;
        item.nodeType = attr.nodeType;
        item.completedTime = attr.completedTime;
        item.taskId = record.taskId;
        item.progress = record.downloadProgress;
        item.fileStatus = record.fileStatus;
        return item;
    }

    /** Fills the attribute from a stored download row and returns it. */
    protected DownloadRecord.ProjDocAttr convert(ProjDocDownload item, DownloadRecord.ProjDocAttr attr) {
        attr.DocID = item.getDocID();
        attr.FileName = item.getFileName();
        attr.FileExt = item.getFileExt();
        attr.DocType = item.getDocType() == null ? -1 : item.getDocType();
        attr.ProjID = item.getProjID() == null ? null : item.getProjID().longValue();
        attr.ProjName = item.getProjName();
        attr.FileUUID = item.getFileUUID();
        attr.fileSize = item.getFileSize() == null ? 0 : item.getFileSize();
        attr.lastOpenTime = item.getLastOpenTime() == null ? 0 : item.getLastOpenTime();
        attr.deptId = item.getDeptId();
        attr.deptName = item.getDeptName();
        attr.UpdatePerson = item.getUpdatePerson();
        attr.UpdateTime = item.getUpdateTime();
        attr.RelateInfo = item.getRelateInfo();
        attr.fileType = item.getFileType();
        if (item.getEnterpriseId() != null) {
            attr.enterpriseId = item.getEnterpriseId();
        }
        attr.thumbnailUuid = item.getThumbnailUuid();
        attr.completedTime = item.getCompletedTime();
        attr.weaveTime = item.getCompileTime();
        attr.downloadSource = item.getDownloadSource();
        attr.nodeType = item.getNodeType();
        attr.nodeId = item.getNodeId();
        attr.nodeName = item.getNodeName();
        attr.relName = item.getRelName();
        return attr;
    }

    /** Rows of one file share a task: the task id is the file UUID. */
    protected String formatTaskId(ProjDocDownload item) {
        return item.getFileUUID();
    }

    /** Where a downloaded document lives: {downloadDir}/{fileUUID}/{fileName}. */
    protected String formatProjDocPath(String fileUUID, String fileName) {
        return downloadDir + File.separator + fileUUID + File.separator + fileName;
    }

    /** The file the download job writes; moved to each document's path when it differs. */
    protected String getTempDownloadFilePath(String fileUUID, String fileName) {
        return formatProjDocPath(fileUUID, fileName);
    }

    /** Tells the observers on the main thread; a null tag carries only the task count. */
    protected void publishDownloadEvent(final String tag, final EVENT event, final int progress, final String errMsg) {
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (IProjDocDownloadObserver observer : observers) {
                    switch (event) {
                        case START:
                            observer.OnStart(tag);
                            break;
                        case PROGRESS:
                            observer.onProgress(tag, progress);
                            break;
                        case SUCCESS:
                            observer.onSuccess(tag);
                            break;
                        case FAILD:
                            observer.onFailed(tag, errMsg);
                            break;
                        case STOP:
                            observer.OnStop(tag);
                            break;
                        case CANCLE:
                            observer.OnCancle(tag);
                            break;
                        case COUNT:
                            observer.onDownloadCountChanged(getRunningCount());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Counts every record that is not FILE_EXIST, so stopped and failed tasks count as well as
     * running ones.
     */
    private int getRunningCount() {
        int count = 0;
        for (DownloadRecord record : mapDownload.values()) {
            if (record.fileStatus != DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onProgress(String tag, int progress) {
        DownloadRecord record = mapDownload.get(tag);
        if (record == null) {
            return;
        }
        record.downloadProgress = progress;
        publishDownloadEvent(tag, EVENT.PROGRESS, progress, null);
    }

    @Override
    public void onCancel(String tag) {
        DownloadRecord record = mapDownload.get(tag);
        if (record != null && record.fileStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
            record.fileStatus = DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP;
            publishDownloadEvent(tag, EVENT.STOP, record.downloadProgress, null);
        }
    }
}
