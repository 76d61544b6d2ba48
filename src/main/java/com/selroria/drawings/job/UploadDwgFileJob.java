/*
 * Uploads an edited CAD drawing and records the new version locally. doExecute sets the temp path
 * and, when shouldCheckUpdate is set, saves the surface view there and compares the local md5/uuid
 * with the server's before uploading. uploadDwgFile uploads the temp file using the inherited
 * UploadFileJob steps and registers it with editOrNewDrawing. It then updates the local database
 * rows and drawing folders. uploadType 0 replaces the existing document, while 1 creates a
 * conflict copy whose names get a "(1)" suffix from makeConflictFileName.
 */
package com.selroria.drawings.job;

import android.text.TextUtils;

import com.selroria.drawings.jobparam.CheckDwgUpdateEvent;
import com.selroria.drawings.jobparam.UploadDwgFileEvent;
import com.selroria.drawings.ui.view.DrawingSurfaceView;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lbcommon.network.upload.UploadFileJob;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.FileInfo;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.jobs.GetDocDetailJob;
import app.util.DateUtils;
import app.drawing2.DrawingAssets;
import app.drawing.state.DrawingStateCache;
import app.util2.FileUtils;
import app.util2.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class UploadDwgFileJob extends UploadFileJob<UploadDwgFileEvent> {

  public UploadDwgFileJob(Object args) {
    super(args);
  }

  @Override protected UploadDwgFileEvent doExecute(Object o) throws Throwable {
    UploadDwgFileEvent ret = new UploadDwgFileEvent();
    UploadDwgFileEvent.Param param = (UploadDwgFileEvent.Param) o;
    // For a dwgFile.filePath ending in a.dwg the temp path is tempDir()/a.dwg; it is stored in
    // param because uploadDwgFile reads it from there.
    final String tempSavePath = DrawingAssets.tempDir() + File.separator + FileUtils.getFileName(param.dwgFile.filePath);
    param.tempPath = tempSavePath;

    // 是否需要版本检查
    if (param.shouldCheckUpdate) {
      DrawingSurfaceView surfaceView = param.surfaceView;

      // Returning with localHasModify false lets the caller tell "nothing to upload" apart from a
      // failed save or upload.
      if (!surfaceView.isModify()) {
        ret.isSucc = false;
        ret.localHasModify = false;
        ret.errMsg = "本地图纸没有变更";
        return ret;
      }

      DwgFile dwgFile = param.dwgFile;
      String filePath = param.tempPath;
      // The old temp file is removed so saveFile writes a fresh copy rather than leaving earlier
      // content behind.
      if (FileUtils.exists(filePath)) {
        FileUtils.delete(filePath);
      }
      boolean save = surfaceView.saveFile(filePath);
      if (!save) {
        Logger.error("drawing", "save dwg file to sdcard failed!");
        ret.isSucc = false;
        ret.errMsg = "保存图纸失败";
        return ret;
      }

      // The check asks about this single docId, so the server result list has at most the one
      // entry read below.
      CheckDwgUpdateEvent.Param checkParam = new CheckDwgUpdateEvent.Param();
      List<String> docIds = new ArrayList<>();
      docIds.add(dwgFile.docId);
      checkParam.docIdList = docIds;
      checkParam.deptId = dwgFile.deptId;
      checkParam.ppid = dwgFile.ppid;
      CheckDwgUpdateEvent checkEvent = new CheckDwgUpdateEvent();
      CheckDwgUpdateJob.fetchUpdateStatus(checkParam, checkEvent);
      if (checkEvent.isSucc) {
        // 如果服务端没有查询到该图纸信息，则认为是失效
        if (checkEvent.result.isEmpty()) {
          ret.isSucc = false;
          ret.errMsg = "服务端图纸已删除，无法上传";
          return ret;
        }

        // Entry 0 is the server record for the requested docId, reached only after the empty check
        // above.
        String serverMd5 = checkEvent.result.get(0).fileMD5;
        String serverUuid = checkEvent.result.get(0).fileUUID;
        // A match on either non-empty md5 or uuid means the server copy is the one this edit
        // started from, so the upload is forced to replace it (type 0).
        if ((!TextUtils.isEmpty(dwgFile.md5) && serverMd5.equals(dwgFile.md5)) ||
            (!TextUtils.isEmpty(dwgFile.uuid) && serverUuid.equals(dwgFile.uuid))) {
          param.uploadType = 0;
          return uploadDwgFile(param, ret);
        } else {
          ret.isSucc = false;
          // serverHasUpdate tells the caller the server copy changed since download; nothing is
          // uploaded in that case.
          ret.serverHasUpdate = true;
          return ret;
        }
      }
    }

    // Reached when no check was requested or the check call itself failed; uploadType is then
    // whatever the caller set.
    return uploadDwgFile(param, ret);
  }

  /**
   * Fills editDwgParam, uploads the temp file, calls editOrNewDrawing, and on success updates
   * FileInfo and ProjDocDownload rows and moves files into a folder named after the new file UUID.
   */
  private UploadDwgFileEvent uploadDwgFile(UploadDwgFileEvent.Param param, UploadDwgFileEvent retEvent) {
    //编辑图纸参数
    param.editDwgParam = new UploadDwgFileEvent.EditDwgParam();
    param.editDwgParam.docId = param.dwgFile.docId;
    param.editDwgParam.fileName = param.dwgFile.docName;
    param.editDwgParam.uploadType = param.uploadType;

    UploadDwgFileEvent.EditDwgParam editParam = param.editDwgParam;
    Map<String, FileMetaInfo> result = null;

    //上传图纸文件
    Set<String> filePaths = new HashSet<>();

    // uploadType为1时，改用冲突文件名
    if (param.editDwgParam.uploadType == 1) {
      // The file on disk is renamed first, using the old path, and only then is tempPath updated;
      // the upload key must equal that new path, e.g. tmp/a.dwg becomes tmp/a(1).dwg and docName
      // plan.dwg becomes plan(1).dwg.
      String name = param.tempPath;
      FileUtils.rename(name, makeConflictFileName(name));
      name = param.editDwgParam.fileName;
      param.editDwgParam.fileName = makeConflictFileName(name);
      param.tempPath = makeConflictFileName(param.tempPath);
    }

    filePaths.add(param.tempPath);

    if (!filePaths.isEmpty()) {
      // fileFlags and these upload helpers come from UploadFileJob; the returned map is keyed by
      // local path, and null is treated as upload failure.
      initUploadFiles(filePaths);
      setUploadFileFlag(fileFlags);

      result = startUpload(null);

      if (result == null) {
        retEvent.errMsg = "上传文件失败啦！";
        return retEvent;
      }
    }

    // A cancelled job returns before the server record is created or changed.
    if (isCancelled()) {
      return retEvent;
    }

    // The lookup uses tempPath, which must be the same string that was added to filePaths.
    FileMetaInfo fileMetaInfo = result.get(param.tempPath);
    if (fileMetaInfo == null) {
      retEvent.errMsg = "上传文件失败啦！";
      return retEvent;
    }
    editParam.md5 = fileMetaInfo.fileMD5;
    editParam.size = fileMetaInfo.fileSize;
    editParam.uuid = fileMetaInfo.fileUUID;

    RestMethod.RestResult restResult =
        LbRestMethodProxy.callMLCenterMethod(Rest.class, RestMethod.getMethod(Rest.class, "editOrNewDrawing", editParam),
            editParam);

    retEvent.fill(restResult);
    // The response body is the document id, which is new for a conflict copy; it is read before
    // isSucc is checked.
    String doc_id = (String) restResult.result;
    if (retEvent.isSucc) {
      retEvent.uuid = fileMetaInfo.fileUUID;
      retEvent.docID = doc_id;
      retEvent.md5 = fileMetaInfo.fileMD5;
      //update local dwg info
      try {
        long fileSize = fileMetaInfo.fileSize;
        String fileUUID = fileMetaInfo.fileUUID;
        String fileMD5 = fileMetaInfo.fileMD5;

        // If no download row matches the docId, the later calls throw, and the catch block logs
        // the error and deletes the temp file.
        ProjDocDownloadDao projDocDownloadDao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
        ProjDocDownload projDocDownload = projDocDownloadDao.queryBuilder().where(
            ProjDocDownloadDao.Properties.DocID.eq(param.editDwgParam.docId)).unique();
        FileInfo projDocFile = projDocDownload.getProjDocFile();

        String filePath = param.dwgFile.filePath;
        String fileName = FileUtils.getFileName(filePath);

        // For a replace, the existing rows take the new md5, size and uuid; the temp file is
        // copied over the original, and the parent folder is renamed to the new UUID, e.g.
        // .../oldUuid/a.dwg becomes .../newUuid/a.dwg.
        if (param.editDwgParam.uploadType == 0) {
          //替换已有cad文件，直接更新本地
          projDocFile.setFileMd5(fileMD5);
          projDocFile.setFileSize(fileSize);
          projDocFile.setFileUUID(fileUUID);
          BVPhoneDBHelper.getInstance().getFileInfoDao().insertOrReplace(projDocFile);

          projDocDownload.setFileUUID(fileUUID);
          projDocDownload.setFileSize(fileSize);
          projDocDownloadDao.insertOrReplace(projDocDownload);

          FileUtils.copy(param.tempPath, filePath);
          String oldFileDir = FileUtils.getParentPath(filePath);
          String newFileDir = FileUtils.getParentPath(oldFileDir) + File.separator + fileUUID;
          FileUtils.rename(oldFileDir, newFileDir);

          retEvent.filePath = newFileDir + File.separator + fileName;

          DrawingStateCache.getInstance().setDwgChange(true);
        } else if (param.editDwgParam.uploadType == 1) {
          // For a conflict copy, a separate FileInfo row is stored for the new file, leaving the
          // original's row untouched.
          FileInfo conflictFileInfo = new FileInfo();
          conflictFileInfo.setFileMd5(fileMD5);
          conflictFileInfo.setFileSize(fileSize);
          conflictFileInfo.setFileUUID(fileUUID);
          BVPhoneDBHelper.getInstance().getFileInfoDao().insertOrReplace(conflictFileInfo);

          // The server's modifyTime for the new document is used when the detail call succeeds;
          // otherwise the original row's update time is kept.
          GetProjDocEvent.ProjDocDetailRes docDetailRes = GetDocDetailJob.fetchDocDetail(doc_id);
          String updateTime = projDocDownload.getUpdateTime();
          String completeTime = DateUtils.formatDateOrTime(System.currentTimeMillis(), true);
          if (docDetailRes.isSucc) {
            updateTime = docDetailRes.DocDetailRes.modifyTime;
          }

          // The new row copies the original's fields but takes the new doc id, the conflict name,
          // the new uuid and size, and the current time as its completion time.
          ProjDocDownload newProjDocDownload =
              new ProjDocDownload(doc_id, makeConflictFileName(projDocDownload.getFileName()),
                  projDocDownload.getFileExt(), projDocDownload.getDocType(), projDocDownload.getProjID(), fileUUID,
                  projDocDownload.getFileStatus(), fileSize, completeTime, projDocDownload.getDownloadProgress(),
                  projDocDownload.getUpdatePerson(), projDocDownload.getRelateInfo(), projDocDownload.getCompileTime(),
                  updateTime, projDocDownload.getFileType(), projDocDownload.getEnterpriseId(),
                  projDocDownload.getThumbnailUuid(), null, projDocDownload.getDeptId(),
                  projDocDownload.getProjName(), projDocDownload.getDownloadSource(), projDocDownload.getDeptName(),
                  projDocDownload.getNodeType(), projDocDownload.getNodeId(), projDocDownload.getNodeName(),
                  projDocDownload.getRelName());
          projDocDownloadDao.insertOrReplace(newProjDocDownload);

          //更新本地、状态，创建新图纸信息

          String conflictFileName = makeConflictFileName(FileUtils.getFileName(filePath));

          //创建新的文件夹
          String newDwgDir = FileUtils.getParentPath(FileUtils.getParentPath(filePath))
              + File.separator
              + fileUUID;

          // The copy runs only when this call creates the folder; if the folder already exists,
          // the copy is skipped but filePath still points there.
          if (!FileUtils.exists(newDwgDir) && new File(newDwgDir).mkdirs()) {
            //拷贝
            FileUtils.copy(param.tempPath, newDwgDir + File.separator + conflictFileName);
          }

          retEvent.filePath = newDwgDir + File.separator + conflictFileName;

          DrawingStateCache.getInstance().setDwgChange(true);
        }
        // The temp file is deleted on both the success and exception paths.
        FileUtils.delete(param.tempPath);
      } catch (Exception e) {
        Logger.error("Job", "update local dwg md5 failed:" + e.toString());
        FileUtils.delete(param.tempPath);
      }
    }

    return retEvent;
  }

  /**
   * Inserts "(1)" before the extension: "plan.dwg" becomes "plan(1).dwg", and a name with no
   * extension, such as "readme", becomes "readme(1)".
   */
  private String makeConflictFileName(String originalName) {
    String name = FileUtils.getBaseName(originalName);
    String suffix = FileUtils.getExtension(originalName);
    StringBuilder sb = new StringBuilder();
    sb.append(name);
    sb.append("(1)");

    if (!TextUtils.isEmpty(suffix)) {
      sb.append(".");
      sb.append(suffix);
    }
    return sb.toString();
  }

  /**
   * uploadDwgFile finds editOrNewDrawing by its name string, and its ServerName "pdsdoc" selects
   * the server the request is sent to.
   */
  private interface Rest {

    @POST("rs/pds/docinfos/editconstructiondrawing")
    Call<String> uploadDwg(@Body UploadDwgFileEvent.EditDwgParam param) throws Exception;

    @ServerName("pdsdoc")
    @POST("rs/doc/editOrNewDrawing")
    Call<String> editOrNewDrawing(@Body UploadDwgFileEvent.EditDwgParam param) throws Exception;
  }
}
