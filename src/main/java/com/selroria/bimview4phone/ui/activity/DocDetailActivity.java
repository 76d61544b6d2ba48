/*
 * Shows one project document and lets the user preview it online, download it, or open a
 * downloaded copy. `start` passes the document and department level as extras, which `bindView`
 * reads back before `initView` picks a state: already downloaded, auto-download, resume or retry
 * an earlier task, or offer a download button. Documents with a `docId` go through
 * `ProjDocDownloadMgr`, and those without one go through `BVPhoneTool` and `DownloadManager`,
 * keyed by the local path. Progress, success and failure arrive through a `DownloadCallback`
 * observer that is registered in `onResume` and removed in `onStop`. A finished download ends in
 * `openDocument`, which picks a viewer by file extension.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.include.IBimServiceImpl;
import com.selroria.lbcommon.network.download.LbDownloadMgrProxy;
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.activity.OnlinePreviewDocActivity;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoActivity;
import com.selroria.mylubancommon.ui.activity.PreviewVideoActivity;

import java.io.File;
import java.util.ArrayList;

import org.AuthChecker;
import app.util2.FileUtils;
import app.util2.NetworkUtils2;
import app.compinfo.BVPhoneTool;
import app.compinfo.DocOpener;
import download.DownloadJob2;
import download.DownloadManager;
import app.enums.DocAuthType;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.permission.AppConfig;
import app.permission.ChatConstants;
import app.photoselect.PhotoSelectCache;
import app.session.UserSession;
import app.storage.StorageHelper;
import app.userlog.FilePreviewLogGroup;
import app.util.ProjDocUtils;
import app.util.ProjectHelper;
import app.util.TextValidator;

public class DocDetailActivity
  extends MyLubanBaseActivity
{
  /**
   * Holds a cancel, resume or retry action, depending on which listener is currently attached.
   */
  private TextView cancelButton;
  /**
   * Taken from the launching intent in `bindView`; every later method reads it without a null
   * check except `isFileDownloaded` and `openDocument`.
   */
  private GetProjDocEvent.DocInfo docInfo;
  private ImageView docIcon;
  private TextView docName;
  private TextView downloadButton;
  private TextView downloadInfo;
  private LinearLayout downloadLayout;
  private TextView downloadSizeText;
  /**
   * Path returned by `BVPhoneTool.startFileDownload`; it stays null until a download without a
   * `docId` has been started on this screen.
   */
  private String localFilePath;
  private TextView onlineHint;
  private ProgressBar progressBar;
  private TopBar topBar;
  private TextView fileSizeText;
  private TextView hintInfo;
  private DownloadCallback downloadCallback;
  /**
   * Optional department id; when non-empty it fills `deptId` and `deptName` in the download
   * attributes.
   */
  private String deptLevel;
  
  /**
   * The extra keys here must match the ones `bindView` reads back.
   */
  public static void start(Activity activity, GetProjDocEvent.DocInfo docInfo, String deptLevel)
  {
    Intent intent = new Intent(activity, DocDetailActivity.class);
    intent.putExtra("DocDetailActivity.docInfo", docInfo);
    intent.putExtra("DocDetailActivity.deptLevel", deptLevel);
    activity.startActivity(intent);
  }
  
  @Override
  protected void setContentView()
  {
    setContentView(R.layout.activity_doc_detail);
  }
  
  @Override
  protected void bindView()
  {
    // `docInfo` must be present in the intent, because `initView` dereferences it straight away.
    this.docInfo = ((GetProjDocEvent.DocInfo)getIntent().getSerializableExtra("DocDetailActivity.docInfo"));
    this.deptLevel = getIntent().getStringExtra("DocDetailActivity.deptLevel");
    this.topBar = ((TopBar)getViewById(R.id.topbar_preview_doc));
    this.docIcon = ((ImageView)getViewById(R.id.iv_doc_icon));
    this.docName = ((TextView)getViewById(R.id.tv_doc_name));
    this.hintInfo = ((TextView)getViewById(R.id.tv_hint_info));
    this.onlineHint = ((TextView)getViewById(R.id.tv_hint_online));
    this.progressBar = ((ProgressBar)getViewById(R.id.pb_download));
    this.cancelButton = ((TextView)getViewById(R.id.tv_cancel));
    this.downloadLayout = ((LinearLayout)getViewById(R.id.llyt_download));
    this.downloadInfo = ((TextView)getViewById(R.id.tv_download_info));
    this.downloadSizeText = ((TextView)getViewById(R.id.tv_download_size));
    this.fileSizeText = ((TextView)getViewById(R.id.tv_file_size));
    this.downloadButton = ((TextView)getViewById(R.id.tv_download));
  }
  
  @Override
  public void onBackPressed()
  {
    // Stops rather than deletes the task, so a later visit can find it in the stopped state that
    // `initView` offers to resume.
    stopDownloadTask();
    super.onBackPressed();
  }
  
  @Override
  protected void initView()
  {
    this.topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, this.docInfo.filename, R.drawable.topbar_bg2);
    this.topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener()
    {
      @Override
      public void onFirstBtnClick()
      {
        DocDetailActivity.this.stopDownloadTask();
        DocDetailActivity.this.finish();
      }
    });
    this.docIcon.setImageResource(ProjDocUtils.getFormatIconIdOrDefault(this.docInfo.extension));
    this.docName.setText(this.docInfo.filename);
    // The online preview link is offered only when the document supports preview, and it is still
    // gated by a preview permission check on click.
    if (this.docInfo.isPreview)
    {
      this.hintInfo.setVisibility(View.GONE);
      this.onlineHint.setVisibility(View.VISIBLE);
      this.onlineHint.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if (!AuthChecker.checkAuth(DocDetailActivity.this, DocDetailActivity.this.docInfo.allPathAuth, DocDetailActivity.this.docInfo.authStatuses, DocAuthType.DOC_AUTHTYPE_PREVIEW, true)) {
            return;
          }
          OnlinePreviewDocActivity.open(DocDetailActivity.this, DocDetailActivity.this.docInfo.fileuuid, DocDetailActivity.this.docInfo.filename, null, -1L);
          collectAddLog(ChatConstants.ApproveAction.CLICK_ONLINE_PREVIEW.getValue());
        }
      });
    }
    else
    {
      this.onlineHint.setVisibility(View.GONE);
      this.hintInfo.setText(getResources().getString(R.string.nonsupport_onlinepreview));
    }
    this.cancelButton.setOnClickListener(new CancelClickListener());
    String docSize = FileUtils.formatFileSize(this.docInfo.filesize);
    this.fileSizeText.setText(docSize);
    // An already downloaded file opens at once, and the button is kept as a way to reopen it after
    // returning.
    if (isFileDownloaded(this.docInfo))
    {
      this.downloadButton.setText("打开文件");
      this.downloadButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          DocDetailActivity.this.openDocument();
        }
      });
      openDocument();
    }
    else
    {
      this.downloadSizeText.setText("0kb");
      // A download starts automatically only when download permission passes and the file is under
      // 5 MiB; for example, 3 MiB auto-starts while 5 MiB shows the manual button. This path skips
      // the mobile-data prompt and the usage log.
      if ((AuthChecker.checkAuth(this, this.docInfo.allPathAuth, this.docInfo.authStatuses, DocAuthType.DOC_AUTHTYPE_DOWNLOAD, true)) && (!isLargeFile(this.docInfo.filesize)))
      {
        this.downloadButton.setVisibility(View.GONE);
        this.downloadLayout.setVisibility(View.VISIBLE);
        startDownload(this.docInfo.docId);
      } else {
        // Otherwise the screen reflects any earlier task recorded for this document.
        DownloadRecord.PROJ_DOC_STATUS status = getDownloadStatus();
        if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP)
        {
          showDownloadingState();
          this.cancelButton.setText("继续");
          // Resuming puts the normal cancel listener back before restarting, so the next tap
          // cancels again.
          this.cancelButton.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              DocDetailActivity.this.cancelButton.setText("取消");
              DocDetailActivity.this.cancelButton.setOnClickListener(new CancelClickListener());
              DocDetailActivity.this.startDownload(DocDetailActivity.this.docInfo.docId);
            }
          });
        }
        else if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING)
        {
          showDownloadingState();
        }
        else if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD)
        {
          showDownloadingState();
          this.cancelButton.setText("重试");
          this.cancelButton.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              DocDetailActivity.this.startDownload(DocDetailActivity.this.docInfo.docId);
            }
          });
        }
        else
        {
          this.downloadLayout.setVisibility(View.GONE);
          // No task is known, so the progress area is hidden and the button shows the size from
          // `docSize`.
          this.downloadButton.setText("下载（" + docSize + "）");
        }
      }
      // Set for every not-yet-downloaded branch; on a mobile network the user is asked first,
      // otherwise the download starts and is logged.
      this.downloadButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if (NetworkUtils2.isMobileNetwork(DocDetailActivity.this)) {
            DocDetailActivity.this.showMobileDataDialog();
          } else {
            DocDetailActivity.this.downloadAndTrack();
          }
        }
      });
    }
  }
  
  /**
   * Documents with a `docId` rely on the download manager's record, while the others rely only on
   * whether the file exists at `getLocalFilePath`.
   */
  private boolean isFileDownloaded(GetProjDocEvent.DocInfo docInfo)
  {
    if (docInfo == null) {
      return false;
    }
    if (!TextUtils.isEmpty(docInfo.docId)) {
      return ProjDocUtils.getDocDownloadStatus(docInfo.docId) == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST;
    }
    return FileUtils.isFileExists(getLocalFilePath(docInfo.fileuuid));
  }
  
  private void showMobileDataDialog()
  {
    // The dialog cannot be dismissed by tapping outside it, so the user must pick cancel or
    // continue.
    new AlertDialog.Builder(this).setMessage("下载该" + this.docInfo.extension + "需" + FileUtils.formatFileSize(this.docInfo.filesize) + "流量，是否继续？").setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialogInterface, int which)
      {
        dialogInterface.dismiss();
      }
    }).setPositiveButton(R.string.Continue, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialogInterface, int which)
      {
        DocDetailActivity.this.downloadAndTrack();
      }
    }).setCancelable(false).show();
  }
  
  private void stopDownloadTask()
  {
    if (TextUtils.isEmpty(this.docInfo.docId))
    {
      // localFilePath is only set once startDownload has run in this screen. Before that there is
      // nothing to cancel.
      if (!TextUtils.isEmpty(this.localFilePath)) {
        DownloadManager.getInstance().cancel(this.localFilePath);
      }
    }
    else
    {
      // Only a task currently reported as downloading is stopped; stopped, failed or missing tasks
      // are left as they are.
      DownloadRecord.PROJ_DOC_STATUS status = getDownloadStatus();
      if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING)
      {
        DownloadRecord.ProjDocDownloadItem fileDownloadInfo = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(this.docInfo.docId);
        if (fileDownloadInfo == null) {
          return;
        }
        ProjDocDownloadMgr.Instance().stopDownload(fileDownloadInfo.taskId);
      }
    }
  }
  
  
  /**
   * DWG files are resolved with `resolveDocStatus`, which also receives the file UUID; other files
   * are looked up by `docId` alone.
   */
  private DownloadRecord.PROJ_DOC_STATUS getDownloadStatus()
  {
    DownloadRecord.PROJ_DOC_STATUS status;
    if (BVPhoneTool.isDwgFile(this.docInfo.extension)) {
      status = ProjDocUtils.resolveDocStatus(1, this.docInfo.docId, this.docInfo.fileuuid);
    } else {
      status = ProjDocUtils.getDocDownloadStatus(this.docInfo.docId);
    }
    return status;
  }
  
  /**
   * Restores the progress view from the manager's stored percentage, or 0 if no task exists. For
   * example, a 2,000,000-byte file at 40 shows 800,000 bytes downloaded.
   */
  private void showDownloadingState()
  {
    this.downloadButton.setVisibility(View.GONE);
    this.downloadLayout.setVisibility(View.VISIBLE);
    String docSize = FileUtils.formatFileSize(this.docInfo.filesize);
    this.fileSizeText.setText(docSize);
    int progress = 0;
    DownloadRecord.ProjDocDownloadItem fileDownloadInfo = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(this.docInfo.docId);
    if (fileDownloadInfo != null) {
      progress = fileDownloadInfo.progress;
    }
    long downloadSize = this.docInfo.filesize * progress / 100L;
    this.downloadSizeText.setText(FileUtils.formatFileSize(downloadSize));
    this.progressBar.setProgress(progress);
  }
  
  private void downloadAndTrack()
  {
    startDownload(this.docInfo.docId);
    collectAddLog(ChatConstants.ApproveAction.DOWNLOAD_ONLINE_PREVIEW.getValue());
  }
  
  /**
   * Converts bytes to MiB; 5,242,880 bytes gives exactly 5.0 and counts as large.
   */
  private boolean isLargeFile(long fileSize)
  {
    double size = fileSize / 1024.0 / 1024.0;
    return size >= 5.0;
  }
  
  /**
   * Without a `docId`, the file is fetched by UUID to `getLocalFilePath`, and the returned path is
   * kept for cancelling. With a `docId`, the download permission is checked again before the task
   * is queued.
   */
  private void startDownload(String docId)
  {
    if (TextUtils.isEmpty(docId))
    {
      FileKeyInfo fileKeyInfo = new FileKeyInfo();
      fileKeyInfo.fileUUID = this.docInfo.fileuuid;
      String localPath = getLocalFilePath(fileKeyInfo.fileUUID);
      this.localFilePath = BVPhoneTool.startFileDownload(fileKeyInfo, localPath, "资料文件", false);
    } else {
      if (!AuthChecker.checkAuth(this, this.docInfo.allPathAuth, this.docInfo.authStatuses, DocAuthType.DOC_AUTHTYPE_DOWNLOAD, true)) {
        return;
      }
      ProjDocDownloadMgr.Instance().startDownload(buildDownloadAttr());
    }
  }
  
  
  /**
   * Returns null when the filename is empty. Otherwise the name is `<project dir>/<uuid>` plus the
   * filename's suffix, or the `extension` field if there is no suffix, or nothing if both are
   * empty. For example, a name with no suffix and the extension "dwg" gives uuid + ".dwg".
   */
  protected String getLocalFilePath(String fileUUID)
  {
    if (TextUtils.isEmpty(this.docInfo.filename)) {
      return null;
    }
    String fileName = FileUtils.getFileSuffix(this.docInfo.filename);
    return StorageHelper.getProjectFilePath() + File.separator + fileUUID + (!TextUtils.isEmpty(fileName) ? ("." + fileName) : TextUtils.isEmpty(this.docInfo.extension) ? "" : ("." + this.docInfo.extension));
  }
  
  /**
   * Copies the document metadata into the attributes the download manager stores with the task.
   */
  private DownloadRecord.ProjDocAttr buildDownloadAttr()
  {
    DownloadRecord.ProjDocAttr projDocAttr = new DownloadRecord.ProjDocAttr();
    projDocAttr.DocID = this.docInfo.docId;
    // -1 is treated as "no type", so the attribute keeps its default.
    if (this.docInfo.docType != -1) {
      projDocAttr.DocType = this.docInfo.docType;
    }
    projDocAttr.FileUUID = this.docInfo.fileuuid;
    // When the filename carries a suffix it is stripped, because the extension travels separately
    // in `FileExt`.
    if (!TextUtils.isEmpty(FileUtils.getFileSuffix(this.docInfo.filename))) {
      projDocAttr.FileName = FileUtils.getNameWithoutSuffix(this.docInfo.filename);
    } else {
      projDocAttr.FileName = this.docInfo.filename;
    }
    projDocAttr.FileExt = this.docInfo.extension;
    projDocAttr.enterpriseId = UserSession.getInstance().enterpriseId;
    projDocAttr.fileSize = this.docInfo.filesize;
    projDocAttr.RelateInfo = this.docInfo.relType;
    projDocAttr.UpdatePerson = this.docInfo.modifyUser;
    projDocAttr.UpdateTime = this.docInfo.modifyTime;
    projDocAttr.weaveTime = this.docInfo.weaveTime;
    projDocAttr.docTagList = this.docInfo.tags;
    projDocAttr.thumbnailUuid = this.docInfo.thumbnailUuid;
    projDocAttr.downloadSource = 1;
    projDocAttr.nodeId = this.docInfo.nodeId;
    projDocAttr.nodeType = this.docInfo.nodeType;
    if (!TextUtils.isEmpty(this.deptLevel))
    {
      projDocAttr.deptId = this.deptLevel;
      projDocAttr.deptName = ProjectHelper.findDeptName(this.deptLevel);
    }
    return projDocAttr;
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // One callback instance is reused across resumes, so `onStop` removes the same object that was
    // added.
    if (this.downloadCallback == null) {
      this.downloadCallback = new DownloadCallback();
    }
    LbDownloadMgrProxy.getFileDownloadJobMgr().addObserver(this.downloadCallback);
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
    if (this.downloadCallback != null) {
      LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this.downloadCallback);
    }
  }
  
  private void openDocument()
  {
    if (this.docInfo == null) {
      return;
    }
    String savePath;
    // The save path follows the same split as `startDownload`: a UUID-based local path without a
    // `docId`, and the project document path with one.
    if (TextUtils.isEmpty(this.docInfo.docId)) {
      savePath = getLocalFilePath(this.docInfo.fileuuid);
    } else {
      savePath = ProjDocUtils.getFilePath(this.docInfo.fileuuid, this.docInfo.filename);
    }
    // Images are passed by UUID through the shared `PhotoSelectCache` singleton, not by
    // `savePath`, and the viewer starts at index 0 of a one-item list.
    if (TextValidator.isImageSuffix(this.docInfo.extension))
    {
      Intent intent = new Intent(this, PreviewPhotoActivity.class);
      ArrayList<PhotoInfo> list = new ArrayList<>();
      PhotoInfo photoInfo = new PhotoInfo();
      photoInfo.path = this.docInfo.fileuuid;
      photoInfo.thumbPath = this.docInfo.thumbnailUuid;
      photoInfo.size = this.docInfo.filesize;
      photoInfo.name = this.docInfo.filename;
      photoInfo.type = 1;
      list.add(photoInfo);
      PhotoSelectCache.getInstance().setPhotoList(list);
      intent.putExtra("photo_position", 0);
      startActivity(intent);
    }
    else if (BVPhoneTool.isDwgFile(this.docInfo.extension))
    {
      DwgFile dwgFile = new DwgFile();
      dwgFile.filePath = savePath;
      dwgFile.docId = this.docInfo.docId;
      dwgFile.docName = this.docInfo.filename;
      // The project id is narrowed to int for `DwgFile`.
      dwgFile.ppid = (int)this.docInfo.ppid;
      dwgFile.uuid = this.docInfo.fileuuid;
      IBimServiceImpl.getBimService().openDrawing(dwgFile, true);
    }
    else if (DocOpener.isPdf(this.docInfo.extension))
    {
      // The PDF viewer receives the document's identity and size instead of the local path.
      PreviewPDFActivity.DocInfoShort docInfoShort = new PreviewPDFActivity.DocInfoShort();
      docInfoShort.name = this.docInfo.filename;
      docInfoShort.uuid = this.docInfo.fileuuid;
      docInfoShort.md5 = this.docInfo.fileMd5;
      docInfoShort.docId = this.docInfo.docId;
      docInfoShort.size = this.docInfo.filesize;
      docInfoShort.projectId = this.docInfo.ppid;
      docInfoShort.sourceType = 2;
      PreviewPDFActivity.launchWithDocInfo(this, PreviewPDFActivity.ENTER_TYPE_DOWNLOAD, docInfoShort);
    }
    else if (DocOpener.isTxt(this.docInfo.extension))
    {
      NativePreviewDocActivity.enter(this, savePath, this.docInfo.filename);
    }
    else if (DocOpener.isVideo(this.docInfo.extension))
    {
      PreviewVideoActivity.enter(this, savePath, this.docInfo.filename);
    }
    else
    {
      this.downloadButton.setVisibility(View.VISIBLE);
      this.downloadLayout.setVisibility(View.GONE);
      this.downloadButton.setText("用其它应用打开");
      String targetPath = savePath;
      this.downloadButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          boolean opened = ProjDocUtils.openFile(targetPath, DocDetailActivity.this);
          if (!opened) {
            Toast.makeText(DocDetailActivity.this, "打开失败", Toast.LENGTH_SHORT).show();
          }
          DocDetailActivity.this.collectAddLog(ChatConstants.ApproveAction.OTHERAPP_OPEN_ONLINE_PREVIEW.getValue());
        }
      });
    }
  }
  
  /**
   * Unlike `stopDownloadTask`, this deletes the manager's task for documents with a `docId`, then
   * resets the progress UI and sets the shared `downloadCancelled` flag in `AppConfig`.
   */
  class CancelClickListener
    implements View.OnClickListener
  {
    @Override
    public void onClick(View view)
    {
      if (TextUtils.isEmpty(DocDetailActivity.this.docInfo.docId))
      {
        if (!TextUtils.isEmpty(DocDetailActivity.this.localFilePath)) {
          DownloadManager.getInstance().cancel(DocDetailActivity.this.localFilePath);
        }
      } else {
        DownloadRecord.ProjDocDownloadItem fileDownloadInfo = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(DocDetailActivity.this.docInfo.docId);
        if (fileDownloadInfo != null) {
          ProjDocDownloadMgr.Instance().deleteDownload(fileDownloadInfo.taskId);
        }
      }
      DocDetailActivity.this.progressBar.setProgress(0);
      DocDetailActivity.this.downloadButton.setVisibility(View.VISIBLE);
      DocDetailActivity.this.downloadLayout.setVisibility(View.GONE);
      AppConfig.getInstance().downloadCancelled = true;
    }
  }
  
  /**
   * Builds a join point from the static `joinPoint` part with the action value as its argument,
   * then hands it to the preview log group.
   */
  private void collectAddLog(String function) {
    JoinPoint point = Factory.makeJP(joinPoint, this, this, function);
    FilePreviewLogGroup.getInstance().logFilePreview(point, function);
  }
  
  /**
   * Reacts to every job reported by the shared file download manager; `jobTag` is not compared
   * with this document. Each UI update is posted with `runOnUiThread` so views change on the main
   * thread whichever thread reports.
   */
  class DownloadCallback
    implements DownloadJob2.DownloadObserver
  {
    @Override
    public void onApplyDownloadSuccess(String jobTag, FileMetaInfo fileMetaInfo)
    {
      DocDetailActivity.this.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          DocDetailActivity.this.downloadLayout.setVisibility(View.VISIBLE);
          DocDetailActivity.this.downloadButton.setVisibility(View.GONE);
        }
      });
    }
    
    @Override
    public void onCancel(String jobTag) {}
    
    @Override
    public void onProgress(String jobTag, final int progress)
    {
      DocDetailActivity.this.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          // The downloaded amount is derived as a percentage of the known file size, the same way
          // as in `showDownloadingState`.
          long downloadSize = DocDetailActivity.this.docInfo.filesize * progress / 100L;
          DocDetailActivity.this.downloadSizeText.setText(FileUtils.formatFileSize(downloadSize));
          DocDetailActivity.this.progressBar.setProgress(progress);
        }
      });
    }
    
    @Override
    public void onSuccess(String jobTag, FileInfo fileInfo)
    {
      DocDetailActivity.this.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          DocDetailActivity.this.downloadButton.setVisibility(View.VISIBLE);
          DocDetailActivity.this.downloadButton.setText("打开文件");
          DocDetailActivity.this.downloadButton.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              DocDetailActivity.this.openDocument();
            }
          });
          DocDetailActivity.this.downloadLayout.setVisibility(View.GONE);
          DocDetailActivity.this.downloadInfo.setText("下载完成");
          DocDetailActivity.this.openDocument();
        }
      });
    }
    
    @Override
    public void onFailed(String jobTag, String msg)
    {
      DocDetailActivity.this.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          // Only the action button changes on failure; the progress bar keeps its last value until
          // retry.
          DocDetailActivity.this.cancelButton.setText("重试");
          DocDetailActivity.this.cancelButton.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              DocDetailActivity.this.startDownload(DocDetailActivity.this.docInfo.docId);
            }
          });
        }
      });
    }
  }
  
  // AspectJ static join point for collectAddLog
  private static final JoinPoint.StaticPart joinPoint;
  
  static {
    Factory factory = new Factory("DocDetailActivity.java", DocDetailActivity.class);
    joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectAddLog", "com.selroria.bimview4phone.ui.activity.DocDetailActivity", "java.lang.String", "function", "", "void"), 542);
  }
}
