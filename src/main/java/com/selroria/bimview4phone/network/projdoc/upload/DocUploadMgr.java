/*
 * Tracks local files attached to a document from selection through compression, upload and saving,
 * and tells registered observers about each step. startUpload writes a waiting database record per
 * file and parks its DocUploadItem in mapPreHandle under the local path, then starts a
 * FilePreHandleMgr task whose id is linked to the file in mapPreHandleRelation. onPreHandleSuccess
 * moves the item to mapUpload under the tag of a batch upload, and onBatchSuccess starts an
 * UploadDocJob tracked in savingJobs, whose result comes back through a private EventBus to
 * onEventMainThread. All observer notifications go through publishUploadEvent as Messages to a
 * main-looper Handler, so observers are called on the main thread in posting order. One shared
 * instance comes from getInstance, and free drops it.
 */
package com.selroria.bimview4phone.network.projdoc.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selroria.bimview4phone.jobs.UploadDocJob;
import com.selroria.lbcommon.network.upload.LbOssUploadAdapter;
import com.selroria.lubanmobile.entity.FileUploadResult;
import com.selroria.mylubancommon.database.DocUploadRecord;
import com.selroria.mylubancommon.events.DocUploadEvent;
import com.selroria.mylubancommon.events.DocUploadEvent.FileInfo;
import com.selroria.mylubancommon.events.DocUploadEvent.UploadDocInfo;
import com.selroria.mylubancommon.events.DocUploadEvent.UploadDocResult;
import com.selroria.mylubancommon.events.DocUploadEvent.UploadFile;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.DOC_TYPE;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.DocData;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.DocUploadInfo;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.DocUploadItem;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.FilePreHandleArg;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.FilePreHandleInfo;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.FilePreHandleResult;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.VideoPreHandleArg;
import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.TagConstraint;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import core.AppContext;
import error.ExceptionHandler2;
import app.session.UserSession;
import app.storage.StorageHelper;
import app.upload.ChunkUploader;
import app.upload.HttpUploadJob;
import app.upload.UploadManager;
import util.CollectionUtils;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.Md5Utils;

/**
 * Serves as the uploader observer, as the Handler callback that turns posted Bundles into observer
 * calls, and as the notify target that FilePreHandleMgr reports compression results to.
 */
public class DocUploadMgr implements HttpUploadJob.UploadObserver, Handler.Callback,IFilePreHandleNotify {
    private static final String TAG = "DocUploadMgr";
    /**
     * The only message code handleMessage accepts; a Message with any other what value is left
     * unhandled and false is returned.
     */
    private static final int UPLOAD_OP = 1;

    /**
     *文档上传回调列表
     */
    private List<IDocUploadObserver> mObservers = new CopyOnWriteArrayList<>();

    /**
     * The contains check keeps one observer from being registered twice, so each event reaches it
     * once; the copy-on-write list lets handleMessage iterate while observers are added or
     * removed.
     */
    public void addObserver(IDocUploadObserver observer){
        if(!mObservers.contains(observer)){
            mObservers.add(observer);
        }
    }

    public void removeObserver(IDocUploadObserver observer){
        mObservers.remove(observer);
    }

    /**
     * 与上传文件关联的文档数据
     */
    private Map<String,List<DocUploadItem>> mapPreHandle = new ConcurrentHashMap<>();
    /**
     * Keyed by the upload tag from startBatchUploadJob, holding every item whose files belong to
     * that batch; mapPreHandle above holds the items still waiting for compression, keyed by the
     * local file path instead.
     */
    private Map<String,List<DocUploadItem>> mapUpload = new ConcurrentHashMap<>();

    /**
     * 关联文件预处理任务id和文件的信息
     */
    private Map<String,FilePreHandleInfo> mapPreHandleRelation = new ConcurrentHashMap<>();


    /**
     * 文档入库任务
     */
    private Map<String, UploadDocJob> savingJobs = new ConcurrentHashMap<>();

    /**
     * 文件预处理管理器
     */
    private FilePreHandleMgr filePreHandleMgr = new FilePreHandleMgr(StorageHelper.getImageCachePath(),this);

    /**
     * 文档上传实例
     */
    private static DocUploadMgr _instance;

    /**
     * 获取文档上传实例
     */
    public static DocUploadMgr getInstance(){
        // Lazy creation on the first call; the second null check inside the lock stops two threads
        // that both saw null from building two managers.
        if(_instance == null){
            synchronized (DocUploadMgr.class){
                if(_instance == null){
                    _instance = new DocUploadMgr();
                }
            }
        }
        return _instance;
    }

    /**
     * 释放文档上传实例
     */
    public static void free(){
        // Only the static reference is cleared, so the next getInstance builds a new manager whose
        // maps start empty.
        if(_instance != null){
            synchronized (DocUploadMgr.class){
                if(_instance != null){
                    _instance = null;
                }
            }
        }
    }

    /**
     * Built on the main looper with this class as callback, so publishUploadEvent can be called
     * from any callback thread and handleMessage still runs on the main thread.
     */
    private Handler mMainHandler;

    /**
     * A separate bus built here rather than the default one; it is handed to each UploadDocJob so
     * that job's UploadDocResult reaches onEventMainThread of this instance.
     */
    private EventBus eventBus;

    /**
     * The handler is created before registering with UploadManager, so upload callbacks that post
     * events already have a handler to post to.
     */
    private DocUploadMgr(){
        mMainHandler = new Handler(Looper.getMainLooper(),this);
        UploadManager.getInstance().addObserver(this);
        eventBus = EventBus.builder().build();
        eventBus.register(this);
    }

    /**
     * 开始上传
     */
    public List<DocUploadItem> startUpload(DocUploadInfo uploadInfo) {
        // Returns null rather than an empty list when there is nothing to upload or no document
        // data, so callers must check for null.
        if(uploadInfo == null || uploadInfo.filePaths == null || uploadInfo.filePaths.isEmpty() || uploadInfo.docData == null) return null;
        // One timestamp shared by every item built in this call, copied into each item's optTime.
        long optTime = System.currentTimeMillis();
        //新建一个list返回
        List<DocUploadItem> resultUploadItemList = new CopyOnWriteArrayList<>();
        //缓存插入数据库的记录
        List<DocUploadRecord> listUploadRecord = new CopyOnWriteArrayList<>();
        //把需要上传的数据加入内存维护列表
        for (UploadFile file : uploadInfo.filePaths) {
            // The local path is the key of mapPreHandle and is matched against item.filePath in
            // HasExistedInMapUpload.
            String key = file.localPath;
            /**
             * 若文件文档关联的队列中已有，则无需重复跟踪该文件文档关联关系
             */
            if (HasExistedInMapUpload(key, file.fileType.ordinal(), uploadInfo.docData)) {
                continue;
            }
            // The path is already waiting for compression; a second item is added to that path's
            // list only for a different document, and the file type is not part of this check.
            if (mapPreHandle.containsKey(key) && !mapPreHandle.get(key).isEmpty()) {
                List<DocUploadItem> tmpRecords = mapPreHandle.get(key);
                // A new item is added only when no waiting item belongs to this document.
                boolean tracked = false;
                for (DocUploadItem item : tmpRecords) {
                    // docDataId is stored as the MD5 of the docData string in makeUploadRecord, so
                    // hashing the incoming docData the same way compares like with like.
                    if (item.getDocDataId().equals(Md5Utils.stringMd5(uploadInfo.docData))) {
                        tracked = true;
                        break;
                    }
                }
                if (!tracked) {
                    DocUploadRecord record = makeUploadRecord(file.fileName,key, file.coverPath,file.fileType.ordinal(), uploadInfo.docData);
                    listUploadRecord.add(record);
                    DocUploadItem newItem = makeUploadItemByUploadRecord(record,optTime);
                    tmpRecords.add(newItem);
                    resultUploadItemList.add(newItem);
                }
            } else {
                //插入数据库，新建DocuploadItem插入到mapPreHandle
                DocUploadRecord record = makeUploadRecord(file.fileName,key, file.coverPath,file.fileType.ordinal(), uploadInfo.docData);

                // A new copy-on-write list is used so compression callbacks can remove items from
                // it while getUploadList iterates the same list.
                listUploadRecord.add(record);
                List<DocUploadItem> listDocUploadItem = new CopyOnWriteArrayList<>();
                DocUploadItem item = makeUploadItemByUploadRecord(record,optTime);
                listDocUploadItem.add(item);
                resultUploadItemList.add(item);
                mapPreHandle.put(key, listDocUploadItem);
            }
        }
        //数据写入数据库
        DocUploadDBHelper.insertUploadRecord2DB(listUploadRecord);
        //预处理压缩的文件加入关联队列，一个文件可能有小文件和缩略图两个路径，每个路径有可能是图片或者视频
        for (UploadFile file : uploadInfo.filePaths) {
            // Holds at most one entry, since each file maps to a single pre-handling argument
            // below.
            List<FilePreHandleInfo> files = new ArrayList<>();
            //压缩处理
            switch (file.fileType){
                case PHOTO_RAW:
                case PHOTO_THUMB:
                    FilePreHandleArg arg = new FilePreHandleArg();
                    arg.filePath = file.localPath;
                    arg.fileType = file.fileType;
                    files.add(arg);
                    break;
                case VIDEO:
                case VIDEO_THUMB:
                    VideoPreHandleArg videoArg = new VideoPreHandleArg();
                    videoArg.filePath = file.localPath;
                    videoArg.fileType = file.fileType;
                    videoArg.coverPath = file.coverPath;
                    files.add(videoArg);
                    break;
                case DOC:
                    FilePreHandleInfo info = new FilePreHandleInfo();
                    info.filePath = file.localPath;
                    info.fileType = file.fileType;
                    files.add(info);
                    break;
                case UNKNOWN:
                    break;
            }

            // startTask returns a map from each new pre-handling task id to its file info; storing
            // it lets the callbacks, which only receive the id, find the file path and type.
            Map<String, FilePreHandleInfo> relations = filePreHandleMgr.startTask(files);
            mapPreHandleRelation.putAll(relations);
            switch (file.fileType){
                case PHOTO_THUMB:
                case PHOTO_RAW:
                case VIDEO:
                case VIDEO_THUMB:
                    // Only photo and video types announce PRE_START, using the first task id;
                    // onlyId is the MD5 of the local path joined with the type ordinal, the same
                    // formula restartUpload uses.
                    publishUploadEvent((String) relations.keySet().toArray()[0], Md5Utils.stringMd5(file.localPath + file.fileType.ordinal()),EVENT.PRE_START,0,0,"");
                    break;
            }

        }
        // The returned items are the same objects held in mapPreHandle, so later changes to
        // status, progress or task ids show through to the caller.
        return resultUploadItemList;
    }

    /**
     * 重新开始失败的上传，未经预处理的文件重新压缩后再上传
     */
    public void restartUpload(DocUploadItem item){
        // Only items in FAIL status are restarted; for any other status the call does nothing.
        if(item == null) return;
        //失败重传
        if(item.getUploadStatus() == DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal()){
            // The database record goes back to waiting before any task is started.
            DocUploadDBHelper.updateDocUploadRecordWaiting(item);
            //文件没有经过预处理，是等待压缩的状态
            if(item.getRawFileMD5() == null){
                //文档或者缓存队列中已经存在其他的跟文件的关系了
                if((mapPreHandle.containsKey(item.getRawFilePath()) && !mapPreHandle.get(item.getRawFilePath()).isEmpty())){
                    List<DocUploadItem> tmpItems = mapPreHandle.get(item.getRawFilePath());
                    boolean tracked = false;
                    for (DocUploadItem tmp : tmpItems) {
                        if (tmp.getDocDataId().equals(item.getDocDataId())) {
                            tracked = true;
                            break;
                        }
                    }
                    if (!tracked) {
                        tmpItems.add(item);
                    }
                }else{
                    List<DocUploadItem> tmpitems = new CopyOnWriteArrayList<>();
                    tmpitems.add(item);
                    mapPreHandle.put(item.getRawFilePath(),tmpitems);
                }
                List<FilePreHandleInfo> files = new ArrayList<>();
                FilePreHandleInfo info;

                VideoPreHandleArg videoArg = new VideoPreHandleArg();
                // The subtype is chosen from the stored type ordinal; here VIDEO gets no cover
                // path, VIDEO_THUMB takes the thumb path as its cover, and an unrecognized ordinal
                // becomes UNKNOWN.
                if(item.getRawFileType() == DocUploadEntity.DOC_TYPE.PHOTO_RAW.ordinal()){
                    FilePreHandleArg arg = new FilePreHandleArg();
                    info = arg;
                    info.fileType = DOC_TYPE.PHOTO_RAW;
                }else if(item.getRawFileType() == DocUploadEntity.DOC_TYPE.PHOTO_THUMB.ordinal()){
                    FilePreHandleArg arg = new FilePreHandleArg();
                    info = arg;
                    info.fileType = DOC_TYPE.PHOTO_THUMB;
                }else if(item.getRawFileType() == DocUploadEntity.DOC_TYPE.DOC.ordinal()){
                    info = new FilePreHandleInfo();
                    info.fileType = DOC_TYPE.DOC;
                }else if(item.getRawFileType() == DocUploadEntity.DOC_TYPE.VIDEO.ordinal()){
                    VideoPreHandleArg arg = new VideoPreHandleArg();
                    info = arg;
                    info.fileType = DOC_TYPE.VIDEO;
                }else if(item.getRawFileType() == DocUploadEntity.DOC_TYPE.VIDEO_THUMB.ordinal()){
                    //添加缩略图压缩的任务
                    videoArg.fileType = DOC_TYPE.VIDEO_THUMB;
                    videoArg.coverPath = item.getThumbFilePath();
                    info = videoArg;
                }else{
                    info = new FilePreHandleInfo();
                    info.fileType = DocUploadEntity.DOC_TYPE.UNKNOWN;
                }

                // Set after the branches so whichever subtype was chosen gets the raw path.
                info.filePath = item.getRawFilePath();
                files.add(info);
                Map<String, FilePreHandleInfo> relations = filePreHandleMgr.startTask(new CopyOnWriteArrayList<>(files));
                mapPreHandleRelation.putAll(relations);
                // With one file per call there is one task id, which is stored on the item and
                // announced for photo and video types.
                for (String preTaskId :
                        relations.keySet()) {
                    item.preTaskId = preTaskId;
                    //发送通知更新UI
                    if(relations.get(preTaskId).fileType == DOC_TYPE.VIDEO_THUMB || relations.get(preTaskId).fileType == DOC_TYPE.PHOTO_THUMB || relations.get(preTaskId).fileType == DOC_TYPE.PHOTO_RAW || relations.get(preTaskId).fileType == DOC_TYPE.VIDEO){
                        publishUploadEvent(preTaskId, Md5Utils.stringMd5(relations.get(preTaskId).filePath + relations.get(preTaskId).fileType.ordinal()), EVENT.PRE_START, 0, 0, "");

                    }
                }
            }
            //文件已经经过预处理了,只需要上传文件即可
            else{
                String taskId;
                // Media types upload the raw and thumb paths as one batch; other types upload only
                // the raw path. The HashSet collapses the two when they are the same path.
                if(item.getRawFileType() == DocUploadEntity.DOC_TYPE.PHOTO_RAW.ordinal() || item.getRawFileType() == DocUploadEntity.DOC_TYPE.PHOTO_THUMB.ordinal() || item.getRawFileType() == DocUploadEntity.DOC_TYPE.VIDEO.ordinal() || item.getRawFileType() == DocUploadEntity.DOC_TYPE.VIDEO_THUMB.ordinal()){
                    taskId = startBatchUploadJob(new HashSet<>(Arrays.asList(item.getRawFilePath(),item.getThumbFilePath())));
                }else{
                    taskId = startBatchUploadJob(new HashSet<>(Arrays.asList(item.getRawFilePath())));
                }
                item.taskId = taskId;
                // Items sharing an upload tag are grouped in one list so batch callbacks can reach
                // all of them.
                if(!mapUpload.containsKey(taskId)){
                    mapUpload.put(taskId,new CopyOnWriteArrayList<>(Arrays.asList(item)));
                }else{
                    mapUpload.get(taskId).add(item);
                }

                Logger.debug(TAG,"HttpUploadObserver onStart -- " + taskId);

                // onlyId here is the MD5 of raw path plus docDataId, the same value
                // makeUploadItemByUploadRecord stores as the item's onlyId.
                publishUploadEvent(taskId,Md5Utils.stringMd5(item.getRawFilePath() + item.getDocDataId()),EVENT.START,item.fileSize,0, "");

            }

        }
    }

    /**
     * 取消上传
     */
    public void cancelUpload(DocUploadItem item){
        // The stage is read from which fields are still null: no raw MD5 means compressing, an MD5
        // without a UUID means uploading, and both set means the save job is running.
        if(item == null) return;
        //失败的文件直接取消上传
        if(item.getUploadStatus() == DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal()){
            // A failed item has no running task, so only its database record is deleted and the
            // maps are left as they are.
            DocUploadDBHelper.deleteFailedDocUploadRecord(item);
            return;
        }
        if(item.getRawFileMD5() == null){
            //未预处理前的文件
            String key = getFilePreHandleKey(item.getRawFilePath(),item.getRawFileType());
            if(key == null) return;
            filePreHandleMgr.cancelTask(key);
            DocUploadDBHelper.deleteDocUploadRecord(item);
            // The whole waiting list for the path is dropped, which also removes any other
            // document's items waiting on the same file.
            String filePath = mapPreHandleRelation.get(key).filePath;
            if(mapPreHandle.containsKey(filePath)) mapPreHandle.remove(filePath);
            mapPreHandleRelation.remove(key);
        }else if(item.getRawFileUUID() == null){
            if(item.taskId == null || !mapUpload.containsKey(item.taskId)){
                return;
            }
            // The batch is cancelled as a whole and its entire mapUpload entry is removed,
            // including items of other documents sharing that tag.
            UploadManager.getInstance().cancelTasks(item.taskId);
            DocUploadDBHelper.deleteDocUploadRecord(item);
            mapUpload.remove(item.taskId);
        }else{
            if(item.taskId == null || !mapUpload.containsKey(item.taskId)){
                return;
            }
           // Save stage: only the item of the same document whose job is still tracked in
           // savingJobs is cancelled.
           List<DocUploadItem> temp = mapUpload.get(item.taskId);
            DocUploadItem target=null;
            for (DocUploadItem tmp : temp) {
                if(!tmp.getDocDataId().equals(item.getDocDataId())){
                    continue;
                }
                if(tmp.jobTag ==null || !savingJobs.containsKey(tmp.jobTag)){
                    continue;
                }
                // The cancel runs asynchronously with an empty callback; the item leaves
                // savingJobs and the database right away without waiting for the result.
                AppContext.getJobManager().cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
                    @Override
                    public void onCancelled(CancelResult cancelResult) {

                    }
                }, TagConstraint.ALL,tmp.jobTag);
                savingJobs.remove(tmp.jobTag);
                DocUploadDBHelper.deleteDocUploadRecord(tmp);
                target = tmp;
            }
            // Removal happens after the loop, and when several items match only the last one seen
            // is removed from the list.
            if(target != null){
                mapUpload.get(item.taskId).remove(target);
            }

            // An upload tag with no items left is dropped so getUploadList no longer reports it.
            if(mapUpload.get(item.taskId).isEmpty()){
                mapUpload.remove(item.taskId);
            }
        }
    }

    /**
     * 取消批量上传
     * @param clearDB true 则删除数据库中未完成的上传记录
     */
    public void cancelAllUpload(boolean clearDB){
        // Each stage is emptied in pipeline order: pre-handling tasks, then uploads, then save
        // jobs. Database records survive unless clearDB is true.
        filePreHandleMgr.cancelAllTask();
        mapPreHandleRelation.clear();
        mapPreHandle.clear();

        // A copy of the tags is passed because mapUpload is cleared on the next line.
        UploadManager.getInstance().cancelJobs(new ArrayList<>(mapUpload.keySet()));
        mapUpload.clear();

        // Each tracked save job is cancelled by tag in the background with an empty callback
        // before the map is cleared.
        for (String savingTag :
                savingJobs.keySet()) {
            AppContext.getJobManager().cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
                @Override
                public void onCancelled(CancelResult cancelResult) {

                }
            }, TagConstraint.ALL,savingTag);

        }
        savingJobs.clear();
        if(clearDB) DocUploadDBHelper.deleteUnDoneUploadRecords();
    }

    /**
     * Linear scan of the relation map returning the first task id whose file has this path and
     * type ordinal, or null when none matches.
     */
    private String getFilePreHandleKey(String filePath,int type){
        for (String key :
                mapPreHandleRelation.keySet()) {
            if(mapPreHandleRelation.get(key).filePath.equals(filePath) && mapPreHandleRelation.get(key).fileType.ordinal() == type){
               return key;
            }
        }
        return null;
    }

    /**
     * 获取列表
     */
    public List<DocUploadItem> getUploadList(){
        // Merges three sources: failed records rebuilt from the database as new item objects on
        // every call, items waiting for compression, and items uploading or saving, which are the
        // live shared objects.
        List<DocUploadItem> resultUploadList = new ArrayList<>();
        long optTime = System.currentTimeMillis();
        List<DocUploadRecord> records = DocUploadDBHelper.queryFailedUploadRecords();
        if(records != null){
            for (DocUploadRecord record : records) {
                DocUploadItem item = makeUploadItemByUploadRecord(record,optTime);
                boolean isExist = false;
                //同一个身份下的文件只保存一份上传文档记录，无法区分或许因为文件重复上传的记录被记录在失败的数据库记录中，这里根据文件md5去重
                for (DocUploadItem uploadItem : resultUploadList) {
                   // Deduplication needs both MD5s; failed items without an MD5 are always kept.
                   // For example, two failed records with MD5 "m" and docDataId "d" become one
                   // entry.
                   if(item.getRawFileMD5() == null || uploadItem.getRawFileMD5() == null){
                       continue;
                   }
                   if(item.getRawFileMD5().equals(uploadItem.getRawFileMD5()) && item.getDocDataId().equals(uploadItem.getDocDataId())){
                       isExist = true;
                       break;
                   }
                }
                if (!isExist) {
                    // Size is the raw plus thumb file size read from disk, and only for items that
                    // were already compressed.
                    if (item.getRawFileMD5() != null) {

                        //取一下文件的大小
                        item.fileSize = FileUtils.getFileSize(item.getRawFilePath()) + FileUtils.getFileSize(item.getThumbFilePath());
                    }
                    resultUploadList.add(item);
                }
            }
        }

        for (Map.Entry<String,List<DocUploadItem>> entry :
                mapPreHandle.entrySet()) {

            resultUploadList.addAll(entry.getValue());
        }

        for (Map.Entry<String,List<DocUploadItem>> entry :
                mapUpload.entrySet()) {

            resultUploadList.addAll(entry.getValue());
        }

        return resultUploadList;
    }

    /**
     * 上传队列中是否已存在文档关联的文件
     */
    private boolean HasExistedInMapUpload(String path,int type,String docInfo){
        // Compares item.filePath, the path from creation time, rather than the raw path, which
        // compression may change for thumb types.
        boolean isExisted = false;
        for (Map.Entry<String,List<DocUploadItem>> entry :
                mapUpload.entrySet()) {
            for (DocUploadItem item :
                    entry.getValue()) {
                if(item.filePath.equals(path) && item.getRawFileType() == type && item.getDocDataId().equals(Md5Utils.stringMd5(docInfo))){
                    return true;
                }
            }
        }
        return isExisted;
    }

    /**
     * 生成文档上传记录
     * @param docData 文档信息会跟随文件一起保存
     */
    private DocUploadRecord makeUploadRecord(String remane, String filePath,String coverPath, int type, String docData){
        // Status starts as WAITING and docDataId is the MD5 of docData, so identical docData
        // strings share one id. MD5 and UUID fields stay unset, which later code reads as not yet
        // compressed or uploaded.
        DocUploadRecord uploadRecord = new DocUploadRecord();

        // A null name falls back to the file name taken from the path.
        uploadRecord.setRawFileName(remane != null ? remane : FileUtils.getFileName(filePath));
        uploadRecord.setRawFilePath(filePath);
        uploadRecord.setThumbFilePath(coverPath);
        uploadRecord.setRawFileType(type);
        uploadRecord.setEnterpriseId(UserSession.getInstance().getEnterpriseId());
        uploadRecord.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.WAITING.ordinal());
        uploadRecord.setDocDataType(DocUploadEntity.DOC_DATA_TYPE.BIND_TYPE.ordinal());
        uploadRecord.setDocData(docData);
        uploadRecord.setDocDataId(Md5Utils.stringMd5(docData));
        uploadRecord.setUpdateTime(DocUploadEntity.formatTime());
        return uploadRecord;
    }
    /**
     * filePath keeps the original path even after setRawFilePath changes later, and onlyId is the
     * MD5 of raw path plus docDataId, matching the onlyId sent with START events.
     */
    private DocUploadItem makeUploadItemByUploadRecord(DocUploadRecord uploadRecord,long optTime){
        DocUploadItem uploadItem = new DocUploadItem();
        uploadItem.filePath = uploadRecord.getRawFilePath();
        uploadItem.setRawFileName(uploadRecord.getRawFileName());
        uploadItem.setRawFilePath(uploadRecord.getRawFilePath());
        uploadItem.setRawFileMD5(uploadRecord.getRawFileMD5());
        uploadItem.setRawFileUUID(uploadRecord.getRawFileUUID());
        uploadItem.setRawFileType(uploadRecord.getRawFileType());
        uploadItem.setThumbFilePath(uploadRecord.getThumbFilePath());
        uploadItem.setThumbFileMD5(uploadRecord.getThumbFileMD5());
        uploadItem.setThumbFileUUID(uploadRecord.getThumbFileUUID());
        uploadItem.setEnterpriseId(uploadRecord.getEnterpriseId());
        uploadItem.setUploadStatus(uploadRecord.getUploadStatus());
        uploadItem.setDocDataType(uploadRecord.getDocDataType());
        uploadItem.setDocData(uploadRecord.getDocData());
        uploadItem.setDocDataId(uploadRecord.getDocDataId());
        uploadItem.setUpdateTime(uploadRecord.getUpdateTime());
        uploadItem.setCompleteTime(uploadRecord.getCompleteTime());
        uploadItem.onlyId = Md5Utils.stringMd5(uploadRecord.getRawFilePath() + uploadRecord.getDocDataId());
        uploadItem.optTime = optTime;
        return uploadItem;
    }

    /**
     * PRE_ values cover the compression stage and the rest cover upload and saving; the value
     * travels as a Serializable in the message Bundle.
     */
    private enum EVENT {
        START,
        PROGRESS,
        SUCCESS,
        FAIL,
        PRE_START,
        PRE_PROGRESS,
        PRE_SUCCESS,
        PRE_FAIL

    }

    /**
     * Callable from any thread; the data is copied into a Bundle and handled later in posting
     * order by handleMessage on the main thread.
     */
    private void publishUploadEvent(String taskId, String onlyId, EVENT event, long fileSize, int progress, String errMsg){
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        bundle.putString("onlyId",onlyId);
        bundle.putSerializable("event", event);
        bundle.putLong("fileSize",fileSize);
        bundle.putInt("progress",progress);
        bundle.putString("errMsg",errMsg);
        Message msg = new Message();
        msg.what = UPLOAD_OP;
        msg.setData(bundle);
        mMainHandler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that are not upload events, or that carry no data or event, are reported as
        // unhandled.
        if(msg.what != UPLOAD_OP) return false;
        if(msg.getData() == null) return false;
        Bundle bundle =msg.getData();
        String taskId,onlyId,errMsg;
        taskId = bundle.getString("taskId");
        onlyId = bundle.getString("onlyId");
        EVENT event = (EVENT) bundle.getSerializable("event");
        long fileSize  = bundle.getLong("fileSize");
        int progress = bundle.getInt("progress");
        errMsg = bundle.getString("errMsg");

        if(event == null){
            return false;
        }
        switch (event){
            case PRE_START:
                for (IDocUploadObserver observer :
                        mObservers) {
                    observer.onPreOnstart(taskId, onlyId);
                }
                break;
            case PRE_FAIL:
                for (IDocUploadObserver observer :
                        mObservers) {
                    observer.onPreFail(taskId,errMsg);
                }
                break;
            case PRE_PROGRESS:
                for (IDocUploadObserver observer :
                        mObservers) {
                    observer.onPreProgress(taskId, progress);
                }
                break;
            case START:
                for (IDocUploadObserver observer :
                        mObservers) {
                    observer.onStart(taskId,onlyId,fileSize,progress);
                }
                break;
            case PROGRESS:
                for (IDocUploadObserver observer :
                        mObservers) {
                    observer.onProgress(taskId,progress);
                }
                break;
            // After a failure the whole upload tag is dropped from memory, so the failed items are
            // then found only through the database in getUploadList.
            case FAIL:
                for (IDocUploadObserver observer :
                        mObservers) {
                    observer.onFail(taskId, onlyId, errMsg);
                }
                mapUpload.remove(taskId);
                break;
            // onlyId carries the docDataId on this path, as posted by onEventMainThread, so the
            // finished item is found by its document id; if several match, the last one is
            // removed.
            case SUCCESS:
                for (IDocUploadObserver observer : mObservers) {
                    observer.onSuccess(taskId, onlyId);
                }
                //移除内存中的对象
                List<DocUploadItem> tmps = mapUpload.get(taskId);
                DocUploadItem target = null;
                if (!CollectionUtils.isEmpty(tmps)){

                    for (DocUploadItem tmp : tmps) {
                        if (tmp.getDocDataId().equals(onlyId)) {
                            target = tmp;
                        }
                    }
                    if (target != null) {
                        tmps.remove(target);
                    }
                    //一个任务里的上传对象为空时，移除该任务
                    if (tmps.isEmpty()) {
                        mapUpload.remove(taskId);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 文件上传的进度情况,上传占比为0-95%,后续开始入库接口开始到100%
     * @param rate 只占整个上传的95%
     */
    @Override
    public void onProgress(final String tag,final int rate){
        List<DocUploadItem> items = mapUpload.get(tag);
        if(!CollectionUtils.isEmpty(items)){
            for (DocUploadItem item:
                    items) {
                int tmpPro = (int)(rate * 0.95);
                item.progress = tmpPro;
            }
            //每次都会刷列表，中间不做缓冲了，而且只会刷新上传进度
            publishUploadEvent(tag, null, EVENT.PROGRESS, 0,rate,null);
        }

    }

    /**
     * Per-file success is ignored; UUIDs are taken from onBatchSuccess once the whole batch is
     * done.
     */
    @Override
    public void onSuccess(final String tag, final String fileUUID){

    }

    @Override
    public void onBatchSuccess(final String tag, final Map<String, FileUploadResult> mapFile) {
       // Results are keyed by local path, so media types read the thumb UUID by thumb path and
       // every type reads the raw UUID by raw path. Each item is written to the database and then
       // starts its save job, staying in mapUpload until the save ends.
       List<DocUploadItem> items = mapUpload.get(tag);
       if(!CollectionUtils.isEmpty(items)){
           for (DocUploadItem item :
                   items) {
               //缩略图
               if (item.getRawFileType() == DocUploadEntity.DOC_TYPE.PHOTO_RAW.ordinal() || item.getRawFileType() == DocUploadEntity.DOC_TYPE.PHOTO_THUMB.ordinal() || item.getRawFileType() == DocUploadEntity.DOC_TYPE.VIDEO.ordinal() || item.getRawFileType() == DocUploadEntity.DOC_TYPE.VIDEO_THUMB.ordinal()) {
                   FileUploadResult thumbResult = mapFile.get(item.getThumbFilePath());
                   if (thumbResult != null) {
                       item.setThumbFileUUID(thumbResult.fileUUID);
                   }
               }
               //原图
               FileUploadResult result = mapFile.get(item.getRawFilePath());
               if(result != null){
                   item.setRawFileUUID(result.fileUUID);
               }
               item.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.UPLOADING.ordinal());
               //UUID写入数据库
               DocUploadDBHelper.updateUUID2DB(item);
               //开始入库
               startSaveUploadJob(item);

           }
       }

    }

    @Override
    public void onFailed(final String tag, final String errMsg){
        // Every item in the failed batch is marked FAIL in memory and the database, and one FAIL
        // event is posted per item with its docDataId.
        List<DocUploadItem> items = mapUpload.get(tag);
        if(!CollectionUtils.isEmpty(items)){
            for (DocUploadItem item :
                    items) {
                item.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal());
                DocUploadDBHelper.updateDocUploadRecordFail(item);
                publishUploadEvent(tag, item.getDocDataId(), EVENT.FAIL, 0, 0,errMsg);
            }
        }
    }

    /**
     * Cancellation needs no handling here because cancelUpload and cancelAllUpload already clear
     * the maps and records themselves.
     */
    @Override
    public void onCancel(final String tag){

    }

    @Override
    public void onPreHandleSuccess(final String preTaskId, FilePreHandleResult result) {
       // After a cancel the relation is gone, so a late success for that task is ignored.
       FilePreHandleInfo info = mapPreHandleRelation.get(preTaskId);
       if(info == null) return;

       List<DocUploadItem> tmps = mapPreHandle.get(info.filePath);
       if(tmps != null){
           List<DocUploadItem> tmpRemovedUploadItems = new CopyOnWriteArrayList<>();
           for (DocUploadItem item :
                   tmps) {
               //筛选出要上传的file，因为一个文件可以有大图，小图，文档等不同的关联情况
               if (item.getRawFileType() != result.fileType.ordinal()) continue;
                // Documents take their size from the result path; media items take the compressed
                // paths and hashes, thumb types also switch the raw path to the big file, and
                // PHOTO_RAW sizes the result path plus thumb while other media size the big file
                // plus thumb.
                if(result.fileType != DOC_TYPE.PHOTO_RAW && result.fileType != DOC_TYPE.PHOTO_THUMB && result.fileType != DOC_TYPE.VIDEO && result.fileType != DOC_TYPE.VIDEO_THUMB){
                    item.setThumbFileMD5(result.thumbFileMD5);
                    item.setRawFileMD5(result.bigFileMD5);
                    item.fileSize = FileUtils.getFileSize(result.filePath);
                }else{
                    if(result.fileType == DOC_TYPE.PHOTO_THUMB || result.fileType == DOC_TYPE.VIDEO_THUMB){
                        item.setRawFilePath(result.bigFilePath);
                    }
                    item.setThumbFilePath(result.thumbFilePath);
                    item.setRawFileMD5(result.bigFileMD5);
                    item.setThumbFileMD5(result.thumbFileMD5);
                    if(result.fileType == DOC_TYPE.PHOTO_RAW){
                        item.fileSize = FileUtils.getFileSize(result.filePath) + FileUtils.getFileSize(result.thumbFilePath);
                    }else{
                        item.fileSize = FileUtils.getFileSize(result.bigFilePath) + FileUtils.getFileSize(result.thumbFilePath);
                    }
                }

               item.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.UPLOADING.ordinal());
               //更新数据库记录
               DocUploadDBHelper.updateMD5FilePath2DB(result.filePath,item);
               //放入上传的map中
               publishUploadEvent(preTaskId, null, EVENT.PRE_SUCCESS, 0,0,"");

               String taskId;
               // The thumb is batched with the raw file only when a thumb path exists.
               if(!TextUtils.isEmpty(item.getThumbFilePath())){
                   taskId = startBatchUploadJob(new HashSet<>(Arrays.asList(item.getRawFilePath(),item.getThumbFilePath())));
               }else{
                   taskId = startBatchUploadJob(new HashSet<>(Collections.singletonList(item.getRawFilePath())));
               }

               publishUploadEvent(taskId,  Md5Utils.stringMd5(item.getRawFilePath() + item.getDocDataId()) ,EVENT.START, item.fileSize, 0, "");

                item.taskId = taskId;
               if(!mapUpload.containsKey(taskId)){
                   List<DocUploadItem> items = new CopyOnWriteArrayList<>();
                   items.add(item);
                   mapUpload.put(taskId,items);
               }else{
                   List<DocUploadItem> items = mapUpload.get(taskId);
                   if(items != null){
                       items.add(item);
                   }
               }
               // Moved items are collected and removed after the loop instead of during it.
               tmpRemovedUploadItems.add(item);
           }
           tmps.removeAll(tmpRemovedUploadItems);
           if(tmps.isEmpty()){
              mapPreHandle.remove(result.filePath);
           }
       }
       // The relation is removed even when no item matched, so later progress or failure callbacks
       // for this id are ignored.
       mapPreHandleRelation.remove(preTaskId);
    }


    @Override
    public void onPreHandleFailed(final String preTaskId, String errMsg) {
        // On failure items stay in mapPreHandle with compression progress reset to 0 and their
        // status unchanged; the relation entry is kept.
        FilePreHandleInfo info = mapPreHandleRelation.get(preTaskId);
        if(info != null){
            String key = info.filePath;
            List<DocUploadItem> items = mapPreHandle.get(key);
            if(!CollectionUtils.isEmpty(items)){
                for (DocUploadItem item:
                        items) {
                    item.compressProgress = 0;
                }

            }
            //文件压缩失败通知页面刷新
            publishUploadEvent(preTaskId, null, EVENT.PRE_FAIL, 0,0,errMsg);
        }
    }

    @Override
    public void onPreHandleProgress(final String preTaskId, final int rate) {
        // The same rate is copied to every item waiting on the path, and one PRE_PROGRESS event is
        // posted only when at least one item is waiting.
        FilePreHandleInfo info = mapPreHandleRelation.get(preTaskId);
        if(info != null){
            String key = info.filePath;
            List<DocUploadItem> items = mapPreHandle.get(key);
            if(!CollectionUtils.isEmpty(items)){
                for (DocUploadItem item:
                        items) {
                    item.compressProgress = rate;
                }
                publishUploadEvent(preTaskId, null, EVENT.PRE_PROGRESS, 0,rate,null);


            }

        }

    }

    /**
     * 开始批量上传
     */
    private String startBatchUploadJob(Set<String> paths){
        // Each non-null path is flagged with 1 before the batch is created; the returned tag is
        // the key later upload callbacks pass back as their tag.
        Map<String,Integer> fileFlags = new ConcurrentHashMap<>();
        for (String path : paths) {
            if(path == null) continue;
            fileFlags.put(path, 1);
        }

        ChunkUploader chunkUploader = UploadManager.getInstance().createBatchUpload(paths,null, new ExceptionHandler2(), new LbOssUploadAdapter(),fileFlags);
        return chunkUploader.getTag();
    }

    /**
     * 开始文档入库
     */
    private void startSaveUploadJob(DocUploadItem item){
       // docData is parsed as JSON into DocData, and one FileInfo describes the uploaded file and
       // its thumbnail, with sizes read from disk at this point.
       Gson gson = new Gson();

       DocData docData = gson.fromJson(item.getDocData(), DocData.class);
       UploadDocInfo uploadDocInfo = DocUploadEntity.makeUploadDocInfoByDocData(docData);

       List<FileInfo> fileInfos = new ArrayList<>();
        FileInfo fileInfo = new FileInfo();
        fileInfo.strFileExt = FileUtils.getFileExt(item.getRawFileName());
        // The name is rebuilt from its base and extension, so "plan.pdf" gives extension "pdf" and
        // name "plan.pdf".
        fileInfo.strFileName = FileUtils.getFileNameNoExt(item.getRawFileName()) + "." + fileInfo.strFileExt;
        fileInfo.strUUId = item.getRawFileUUID();
        fileInfo.fileMd5 = item.getRawFileMD5();
        fileInfo.nfileSize = FileUtils.getFileSize(item.getRawFilePath());
        fileInfo.thumbnailUuid = item.getThumbFileUUID();
        fileInfo.thumbnailMd5 = item.getThumbFileMD5();
        fileInfo.thumbnailSize = FileUtils.getFileSize(item.getThumbFilePath());
        fileInfos.add(fileInfo);
        uploadDocInfo.fileInfos = fileInfos;
        uploadDocInfo.weavetime = System.currentTimeMillis();
       DocUploadEvent.UploadDocArg arg = new DocUploadEvent.UploadDocArg();
       arg.uploadDocInfo = uploadDocInfo;
       arg.uploadItem = item;
       UploadDocJob uploadDocJob = new UploadDocJob(arg);
       uploadDocJob.setEventBus(eventBus);
       //记录下任务的id，需要取消上传的时候需要
       item.jobTag = uploadDocJob.getTag();
       savingJobs.put(uploadDocJob.getTag(),uploadDocJob);
       AppContext.getJobManager().addJobInBackground(uploadDocJob);
    }

    /**
     * Runs on the main thread for results posted to the private bus. Success marks the item done
     * and lets handleMessage remove it from its upload tag; failure records FAIL, and
     * handleMessage then drops the whole tag.
     */
    public void onEventMainThread(UploadDocResult result){
        savingJobs.remove(result.uploadItem.jobTag);
        if(result.isSucc){
            publishUploadEvent(result.uploadItem.taskId, result.uploadItem.getDocDataId(), EVENT.SUCCESS, 0,100,null);
            result.uploadItem.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.SUCCESS.ordinal());
            DocUploadDBHelper.updateCompleteTime2DB(result.uploadItem);
        }else{
            publishUploadEvent(result.uploadItem.taskId, result.uploadItem.getDocDataId(), EVENT.FAIL, 0, 100, result.errMsg);
            DocUploadDBHelper.updateDocUploadRecordFail(result.uploadItem);
        }
    }

}
