/*
 * Manages project document downloads: it stores download records in the greenDAO tables, starts
 * transfers through DownloadManager and reacts to the download callbacks, which find their record
 * by tag in the inherited mapDownload. After a download is applied for, the record and the
 * server's file metadata are written to the database. Each document whose download source is set
 * and is not 3 also gets a detail job, whose result arrives on a private event bus and rewrites
 * the record. On success the temporary file is moved to each document's path and the row is
 * updated. The downloadInBack flag swaps the published events for toasts, and on success also
 * copies the file to the gallery.
 */
package com.selroria.mylubancommon.network.projdoc.download;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.selroria.lbcommon.network.download.LbDownloadAdapter;
import com.selroria.lbcommon.network.download.LbDownloadMgrProxy;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.FileInfo;
import com.selroria.mylubancommon.database.FileInfoDao;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.database.ProjDocTag;
import com.selroria.mylubancommon.database.ProjTag;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.events.PdsDocEvent;
import com.selroria.mylubancommon.jobs.GetDocDetailInfoJob;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import core.AppContext;
import download.DownloadJob2;
import download.DownloadManager;
import error.ExceptionHandler2;
import app.session.UserSession;
import app.storage.StorageHelper;
import app.util2.FileUtils;
import app.util2.Logger;
import util.CollectionUtils;
import app.util.DateUtils;
import app.util.ProjDocUtils;
import app.util.ProjectHelper;
import app.util.TextValidator;

/**
 * 文件下载类
 *
 */
public class ProjDocDownloadMgr extends ProjDocDownloadMgrBase {
    /**
     * Volatile so that the double-checked locking in Instance() never hands out a half-built
     * object; free() clears it, so the next Instance() builds a new manager that registers its own
     * subscriber on a new bus.
     */
    private static volatile ProjDocDownloadMgr _instance = null;
    /**
     * One flag shared by every download. startDownload resets it to false, so a caller wanting
     * background handling must set it after starting. When true, onSuccess and onFailed remove the
     * record from mapDownload and show a toast instead of publishing events.
     */
    private boolean downloadInBack;
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the manager, so the save
     * toasts run on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what 1 is sent by onFailed and what 2 by onSuccess, both only in background mode.
            switch (msg.what) {
                case 1:
                    Toast.makeText(AppContext.getInstance().getAppContext(),"文件保存失败，请重试！",Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AppContext.getInstance().getAppContext(),"文件保存成功，请到\"文件管理\"中查看",Toast.LENGTH_SHORT).show();
                    break;
            }
            return true;
        }
    });
    /**
     * Both maps are keyed by DocID and filled together in onApplyDownloadSuccess.
     * onEventMainThread uses them to find the record and metadata a detail result belongs to, and
     * drops the result if either is missing.
     */
    ConcurrentMap<String,DownloadRecord> downloadRecordmap = new ConcurrentHashMap<>();
    ConcurrentMap<String,FileMetaInfo> downloadInfoMap = new ConcurrentHashMap<>();
    /**
     * A private bus rather than the default one, so only jobs given this bus through setEventBus
     * deliver GetDocDetailInfoResult to this manager.
     */
    private EventBus eventBus = EventBus.builder().build();

    public ProjDocDownloadMgr(){
        super();

        eventBus.register(this);
        // Sets the inherited download directory to the project documents folder; deleteExistFile
        // builds file paths from the same folder.
        downloadDir = StorageHelper.getProjectDocsPath();
    }

    public static ProjDocDownloadMgr Instance(){
        if(_instance == null){
            synchronized (ProjDocDownloadMgr.class){
                if(_instance == null){
                    _instance = new ProjDocDownloadMgr();
                }
            }
        }

        return _instance;
    }

    public static void free(){
        if(null != _instance){
            synchronized (ProjDocDownloadMgr.class) {
                _instance = null;
            }
        }
    }

    public void setDownloadInBack(boolean downloadInBack) {
        this.downloadInBack = downloadInBack;
    }

    @Override
    protected List<ProjDocDownload> getDownloadRecordFromDB(Long projID,String deptId) {
        List<ProjDocDownload> lst = null;
        try {
            ProjDocDownloadDao dao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
            QueryBuilder<ProjDocDownload> queryBuilder = dao.queryBuilder();

            List<Integer> status = new ArrayList<>();
            status.add(DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING.value());
            status.add(DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP.value());
            status.add(DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD.value());
            if(deptId != null){
                queryBuilder.where(ProjDocDownloadDao.Properties.DeptId.eq(deptId), ProjDocDownloadDao.Properties.FileStatus.in(status));
            } else {
                queryBuilder.where(ProjDocDownloadDao.Properties.ProjID.eq(projID), ProjDocDownloadDao.Properties.FileStatus.in(status));
            }

            lst = queryBuilder.list();
        } catch (Exception e) {
            Logger.error(LOG_TAG, Logger.stackTraceToString(e));
        }
        return lst;
    }

    @Override
    protected void saveDownloadRecrodToDB(Collection<DownloadRecord> list) {
        final List<ProjDocDownload> lstPO = new ArrayList<>();
        final List<ProjDocTag> projDocTags = new ArrayList<>();
        final List<ProjTag> projTags = new ArrayList<>();

        for(DownloadRecord downloadInfo : list){
            convert(downloadInfo, lstPO, projTags, projDocTags );
        }

        try {
            ProjDocDownloadDao dao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
            dao.insertOrReplaceInTx(lstPO);

        } catch (Exception e) {
            Logger.error(LOG_TAG, Logger.stackTraceToString(e));
        }
    }

     @Override
     protected void insertDownloadRecordToDB(DownloadRecord downloadRecord,FileMetaInfo downloadInfo) {
         Vector<DownloadRecord.ProjDocAttr> vList = downloadRecord.vList;
         //当待下载文件是单文件，且是图片类型，已存在则删除记录
         if(vList != null && vList.size() == 1 && downloadRecord.vList.get(0).FileUUID != null && TextValidator.isImageSuffix(downloadRecord.vList.get(0).FileExt)
                 && ProjDocUtils.isFileDownloaded(downloadRecord.vList.get(0).FileUUID)) {
             List<String> lst = new ArrayList<>();
             for(DownloadRecord.ProjDocAttr attr : downloadRecord.vList) {
                 lst.add(attr.FileUUID);
             }
             this.deleteRecrodToDB(lst);
         }

         {
             //文件属性信息
             FileInfo po = new FileInfo();
             po.setFileUUID(downloadInfo.fileUUID);
             po.setFileName(downloadInfo.fileName);
             po.setFileMd5(downloadInfo.fileMD5);
             po.setFileSize(downloadInfo.fileSize);

             try {
                 FileInfoDao dao = BVPhoneDBHelper.getInstance().getFileInfoDao();
                 dao.insertOrReplace(po);

             } catch (Exception e) {
                 Logger.error(LOG_TAG, Logger.stackTraceToString(e));
             }

         }

         {
             final List<ProjDocDownload> lstPO = new ArrayList<>();
             final List<ProjDocTag> projDocTags = new ArrayList<>();
             final List<ProjTag> projTags = new ArrayList<>();

             convert(downloadRecord, lstPO, projTags, projDocTags );
             try {
                 // runInTx commits tags, doc-tag links and download rows as one unit. An exception
                 // rolls all three back and is only logged, so the caller is not told.
                 BVPhoneDBHelper.getInstance().getDaoSession().runInTx(new Runnable() {
                     @Override
                     public void run() {
                         //文件下载记录信息
                          BVPhoneDBHelper.getInstance().getProjTagDao().insertOrReplaceInTx(projTags);
                          BVPhoneDBHelper.getInstance().getProjDocTagDao().insertOrReplaceInTx(projDocTags);
                          BVPhoneDBHelper.getInstance().getProjDocDownloadDao().insertOrReplaceInTx(lstPO);
                     }
                 });
             } catch (Exception e) {
                 Logger.error(LOG_TAG, Logger.stackTraceToString(e));
             }
         }
     }

    @Override
    protected void updateDownloadRecordToDB(DownloadRecord downloadRecord) {
        final List<ProjDocDownload> lstPO = new ArrayList<>();
        final List<ProjDocTag> projDocTags = new ArrayList<>();
        final List<ProjTag> projTags = new ArrayList<>();

        convert(downloadRecord, lstPO, projTags, projDocTags );
        try {
            ProjDocDownloadDao dao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
            dao.updateInTx(lstPO);

        } catch (Exception e) {
            Logger.error(LOG_TAG, Logger.stackTraceToString(e));
        }

    }



    @Override
    protected void deleteRecrodToDB(List<String > lstDocId) {
        try {
            ProjDocDownloadDao dao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
            dao.deleteByKeyInTx(lstDocId);
        } catch (Exception e) {
            Logger.error(LOG_TAG, Logger.stackTraceToString(e));
        }
    }
    /**
     * Appends, never clears. Each ProjDocAttr becomes one ProjDocDownload row, plus one ProjTag
     * and one ProjDocTag for each of its tags. For example, a record with 2 documents of 3 tags
     * each adds 2 rows, 6 tags and 6 links.
     */
    protected void convert(DownloadRecord downloadInfo, List<ProjDocDownload> lstPO,List<ProjTag> projTags,List<ProjDocTag> projDocTags){
        for (DownloadRecord.ProjDocAttr item : downloadInfo.vList) {
            List<GetProjDocEvent.DocTag> docTagList = item.docTagList;
            //文档标签信息
            if(docTagList != null){
                for(GetProjDocEvent.DocTag docTag:docTagList){
                    ProjTag projTag = new ProjTag();
                    ProjDocTag projDocTag = new ProjDocTag();
                    projTag.setTagID(docTag.tagId);
                    projTag.setTagName(docTag.tagName);

                    projDocTag.setTagID(docTag.tagId);
                    projDocTag.setDocID(item.DocID);
                    projDocTags.add(projDocTag);
                    projTags.add(projTag);
                }
            }

            ProjDocDownload po = new ProjDocDownload();
            po.setDocID(item.DocID);
            po.setFileName(item.FileName);
            po.setFileExt(item.FileExt);
            // -1 marks an unknown type, so the column keeps its default.
            if(item.DocType != -1) po.setDocType((int) item.DocType);
            po.setFileStatus(downloadInfo.fileStatus.value());
            if(item.ProjID != null) {
                po.setProjID(item.ProjID.intValue());
            }
            if(item.ProjName != null) {
                po.setProjName(item.ProjName);
            }
            if(item.downloadSource != null) {
                po.setDownloadSource(item.downloadSource);
            }
            if(item.deptName != null) {
                po.setDeptName(item.deptName);
            }
            if(item.weaveTime != null) {
                po.setCompileTime(item.weaveTime);
            }
            po.setFileUUID(item.FileUUID);
            // Zero size or open time is treated as unknown and left unset, so an upsert does not
            // overwrite it with 0.
            if (0 != item.fileSize) po.setFileSize(item.fileSize);
            if(0 != item.lastOpenTime) po.setLastOpenTime(item.lastOpenTime);
            if(!TextUtils.isEmpty(item.deptId)) po.setDeptId(item.deptId);
            // Progress and status come from the record, so every document in one record gets the
            // same values. The status set here is the same one set a few lines above.
            po.setDownloadProgress(new Long(downloadInfo.downloadProgress));
            po.setFileStatus(new Integer(downloadInfo.fileStatus.value()));
            // The completion time defaults to now and is replaced further down when the item
            // carries its own completedTime.
            SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
            String nowTime = format.format(new Date());
            po.setCompletedTime(nowTime);
            if(item.UpdatePerson != null) {
                po.setUpdatePerson(item.UpdatePerson);
            }
            if(item.UpdateTime != null) {
                po.setUpdateTime(item.UpdateTime);
            }
            if (null != item.RelateInfo) po.setRelateInfo(item.RelateInfo);
            if(item.fileType != null) po.setFileType(item.fileType);
            if(item.enterpriseId != null) po.setEnterpriseId(item.enterpriseId);
            if(item.thumbnailUuid != null) po.setThumbnailUuid(item.thumbnailUuid);
            if (item.completedTime != null) po.setCompletedTime(item.completedTime);
            if(item.nodeType != null) {
                po.setNodeType(item.nodeType);
            }
            if(item.nodeId!= null) {
                po.setNodeId(item.nodeId);
            }
            if(item.nodeName!= null) {
                po.setNodeName(item.nodeName);
            }
            if(item.relName!= null) {
                po.setRelName(item.relName);
            }
            lstPO.add(po);

        }
    }

    @Override
    protected String startDownloadJob(FileKeyInfo fileKeyInfo, String finalFileName, String taskId,boolean onlyNotWifyCheckFileSize) {
        com.selroria.lubanmobile.entity.FileInfo fileInfo = new com.selroria.lubanmobile.entity.FileInfo();
        fileInfo.finalFileName = finalFileName;
        fileInfo.fileKeyInfo = fileKeyInfo;
        DownloadJob2.DownloadConfig downloadConfig = ProjectHelper.buildDownloadLimit("资料文件", onlyNotWifyCheckFileSize);
        return  DownloadManager.getInstance().startDownload(fileInfo,new ExceptionHandler2(),new LbDownloadAdapter(), taskId,downloadConfig);

    }

    @Override
    public void onFailed(String tag, String errMsg) {
        DownloadRecord downloadRecord = mapDownload.get(tag);
        if (downloadRecord == null) {
            return;
        }
        downloadRecord.fileStatus = DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD;

        // compareTo returning 0 here is the same test as equals. This branch alone passes the
        // message on in the failure event.
        if ( errMsg  != null && errMsg.compareTo("Non Wify Network User Cancled Download") == 0) {
            //下载失败
            publishDownloadEvent(tag, EVENT.FAILD, 0, errMsg);
        } else if (errMsg != null && errMsg.equals("initFileMetaInfo failed!")) {
            publishDownloadEvent(tag, EVENT.FAILD, 0, null);
            // Posting with a 0 delay runs the "file not found on server" toast on the main
            // handler's thread instead of the callback's thread.
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void run() {
                    Toast.makeText(AppContext.getActivityContext(),
                            "服务器找不到该文件", Toast.LENGTH_SHORT).show();
                }
            }, 0);
        } else {
            if(downloadInBack){
                mapDownload.remove(tag);
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
            else
                //下载失败
                publishDownloadEvent(tag, EVENT.FAILD, 0, null);
        }
    }

    @Override
    public  void onApplyDownloadSuccess(String tag, FileMetaInfo downloadInfo){
        DownloadRecord downloadRecord = mapDownload.get(tag);
        if (downloadRecord == null) {
            return;
        }
        downloadRecord.fileMetaInfo = downloadInfo;
        insertDownloadRecordToDB(downloadRecord,downloadInfo);
        for (DownloadRecord.ProjDocAttr info : downloadRecord.vList) {
            Integer downloadSource = info.downloadSource;
            if(downloadSource != null){
                // A null source or source 3 skips the detail job, so such records keep the
                // attributes they were started with.
                if(downloadSource !=3){
                    GetDocDetailInfoJob job = new GetDocDetailInfoJob(info.DocID);
                    job.setEventBus(eventBus);
                    AppContext.getJobManager().addJob(job);
                }

            }
            downloadRecordmap.put(info.DocID,downloadRecord);
            downloadInfoMap.put(info.DocID,downloadInfo);

        }
    }
    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread. Failed results
     * are ignored. On a match, only the document with that docid is rewritten, and then the whole
     * record is upserted again.
     */
    public void onEventMainThread(PdsDocEvent.GetDocDetailInfoResult res){
        // 更新数据库中的数据
        if(res.isSucc){
            DownloadRecord downloadRecord = downloadRecordmap.get(res.docDetail.docid);
            FileMetaInfo downloadInfo = downloadInfoMap.get(res.docDetail.docid);
            if(downloadRecord == null || downloadInfo == null){
                return;
            }else{
                if(!CollectionUtils.isEmpty(downloadRecord.vList)){
                    for(DownloadRecord.ProjDocAttr doc:downloadRecord.vList){
                        if(TextUtils.equals(doc.DocID,res.docDetail.docid)){
                            convert(doc,res.docDetail);
                            break;
                        }
                    }
                }
            }
            insertDownloadRecordToDB(downloadRecord, downloadInfo);

        }

    }
    /**
     * Copies the server's detail into the attribute. Node type 1 also fills the department from
     * the node, and node type 5 fills the project: nodeId "1024" gives ProjID 1024, while a nodeId
     * with non-digits such as "p1" gives -1.
     */
    private void convert(DownloadRecord.ProjDocAttr projDocAttr,PdsDocEvent.DocDetailInfo detailInfo){
        if(projDocAttr!=null && detailInfo !=null){
            projDocAttr.DocID = detailInfo.docid;
            projDocAttr.FileExt = detailInfo.suffix;
            projDocAttr.FileName = detailInfo.docName;
            projDocAttr.fileSize = detailInfo.fileSize;
            projDocAttr.weaveTime =  DateUtils.formatDateOrTime(detailInfo.weaveTime, true);
            projDocAttr.FileUUID = detailInfo.fileUuid;
            projDocAttr.RelateInfo = detailInfo.relType;
            projDocAttr.UpdatePerson = detailInfo.updater;
            projDocAttr.UpdateTime  = DateUtils.formatDateOrTime(detailInfo.updateTime, true);
            projDocAttr.docTagList = detailInfo.tagInfoList;
            // The enterprise id comes from the current session, not from the detail.
            projDocAttr.enterpriseId = UserSession.getInstance().enterpriseId;

            Integer nodeType = projDocAttr.nodeType = detailInfo.nodeType;
            projDocAttr.nodeId =  detailInfo.nodeId;
            projDocAttr.nodeName = detailInfo.nodeName;
            projDocAttr.relName = detailInfo.relName;
            if(nodeType.intValue() == 1){
                projDocAttr.deptId =  detailInfo.nodeId;
                projDocAttr.deptName = detailInfo.nodeName;
            }else if (detailInfo.nodeType == 5){
                projDocAttr.ProjID = TextUtils.isDigitsOnly(detailInfo.nodeId)?Long.parseLong(detailInfo.nodeId):-1L;
                projDocAttr.ProjName = detailInfo.nodeName;
            }

        }

    }
    @Override
    public void onSuccess(String tag, com.selroria.lubanmobile.entity.FileInfo fileInfo) {
        //下载成功后更新数据库文件路径字段
        DownloadRecord downloadRecord = mapDownload.get(tag);
        if (downloadRecord == null) {
            return;
        }
        downloadRecord.downloadProgress = 100;
        downloadRecord.fileStatus = DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST;
        //下载成功拷贝到相应的业务的文件夹
        for(DownloadRecord.ProjDocAttr docAttr: downloadRecord.vList){
            // A name that already ends with its extension (a detail's "a.dwg") does not get it twice.
            String path = formatProjDocPath(docAttr.FileUUID, docAttr.FileName != null && docAttr.FileName.endsWith("." + docAttr.FileExt) ? docAttr.FileName : docAttr.FileName + "." + docAttr.FileExt);
            // When the temporary file already sits at the target path, no move is done.
            if(!downloadRecord.tempFilePath.equals(path)){
                FileUtils.moveFile(downloadRecord.tempFilePath, path);
            }
        }

        // Updates the existing row with the new status and progress; this relies on
        // onApplyDownloadSuccess having inserted it.
        updateDownloadRecordToDB(downloadRecord);
        if(downloadInBack){
            mapDownload.remove(tag);
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);

            // Keeps the final file's name under the gallery directory, then moves the file there.
            String targetFilePath = ProjDocUtils.getGalleryPath() + File.separator + FileUtils.getFileName(fileInfo.finalFileName);
            FileUtils.moveFile(fileInfo.finalFileName, targetFilePath);

            // The media scan broadcast lets the system gallery index the moved file.
            AppContext.getInstance().getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(targetFilePath))));
        }else{
            //下载成功
            publishDownloadEvent(tag, EVENT.SUCCESS, 0, null) ;
            // After the per-tag SUCCESS event, a COUNT event with a null tag lets listeners
            // refresh totals.
            publishDownloadEvent(null, EVENT.COUNT, 0, null);
        }
    }



    @Override
    public String startDownload(DownloadRecord.ProjDocAttr docAttr) {
        collectLog(docAttr.ProjID,docAttr.FileExt);
        downloadInBack = false;
        LbDownloadMgrProxy.getFileDownloadJobMgr().addObserver(this);
        return super.startDownload(docAttr);
    }
    /**
     * Loads the session enterprise's records in all four statuses (state -1) into memory through
     * the inherited loadRecords.
     */
    public void initDownloadRecordEnterprise(final int entpId) {
        loadRecords(getInfosFromDb(-1, UserSession.getInstance().enterpriseId));
    }


    /**
     * state 0 selects unfinished records, 1 finished ones and -1 both. entpId -100 means no
     * enterprise filter. Returns null if the query throws.
     */
    protected List<ProjDocDownload> getInfosFromDb(int state,int entpId) {

        List<ProjDocDownload> lst = null;
        try {
            ProjDocDownloadDao dao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
            QueryBuilder<ProjDocDownload> queryBuilder = dao.queryBuilder();

            List<Integer> status = new ArrayList<>();
            if (state == 0) {
                status.add(DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING.value());
                status.add(DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP.value());
                status.add(DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD.value());
            } else if (state == 1) {
                status.add(DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST.value());

            } else if (state == -1) {
                status.add(DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING.value());
                status.add(DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP.value());
                status.add(DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD.value());
                status.add(DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST.value());
            }

            if(entpId != -100) {
                queryBuilder.where(ProjDocDownloadDao.Properties.EnterpriseId.eq(entpId), ProjDocDownloadDao.Properties.FileStatus.in(status));
            }else{
                queryBuilder.where(ProjDocDownloadDao.Properties.FileStatus.in(status));
            }

            lst = queryBuilder.list();
        } catch (Exception e) {
            Logger.error(LOG_TAG, Logger.stackTraceToString(e));
        }
        return lst;
    }
    /**
     * Removes the row for the document, then deletes the file stored under the project documents
     * folder by its FileUUID. Nothing happens when no row matches.
     */
    public void deleteExistFile (String docId){
        ProjDocDownload projDocDownload = (ProjDocDownload) BVPhoneDBHelper.getInstance().getProjDocDownloadDao().queryBuilder().where
                (ProjDocDownloadDao.Properties.DocID.eq(docId)).unique();
        if(projDocDownload!=null) {
            BVPhoneDBHelper.getInstance().getProjDocDownloadDao().delete(projDocDownload);
            FileUtils.deleteFile(StorageHelper.getProjectDocsPath()+"/"+projDocDownload.getFileUUID(),true);
        }
    }
    /**
     * Writes the time to the database, then copies it into any in-memory attribute with that
     * DocID. Without that copy, a later convert would write the old non-zero time back. The break
     * stops at the first match in each record, but every record is scanned. Exceptions are
     * swallowed without logging.
     */
    public void updateLastOpenTime(long lastOpenTime,String docId){
        try {
            ProjDocDownloadDao dao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
            ProjDocDownload dwgItem = (ProjDocDownload) dao.queryBuilder().where(ProjDocDownloadDao.Properties.DocID.eq(docId)).unique();
            if(dwgItem != null){
                dwgItem.setLastOpenTime(lastOpenTime);
                dao.insertOrReplace(dwgItem);
            }
            if(mapDownload == null || mapDownload.isEmpty())
                return;
            DownloadRecord.ProjDocAttr projDocAttr;
            Map.Entry<String, DownloadRecord> entry;
            Vector<DownloadRecord.ProjDocAttr> vList;
            Iterator<Map.Entry<String, DownloadRecord>> it = mapDownload.entrySet().iterator();
            Iterator<DownloadRecord.ProjDocAttr> itV;
            while (it.hasNext()) {
                entry = it.next();
                vList = entry.getValue().vList;
                itV = vList.iterator();
                while(itV.hasNext()){
                    projDocAttr = itV.next();
                    if(projDocAttr.DocID.equals(docId)){
                        projDocAttr.lastOpenTime = lastOpenTime;
                        break;
                    }
                }
            }
        }catch(Exception e){

        }
    }
    private void collectLog(Long ppid,String suffix){

    }
}
