/*
 * Shows a document preview in a web view and lets the user save the document through the shared
 * download manager. Callers use open, which builds a DocPreviewLoader. The loader runs a job that
 * fetches the preview URL on a private EventBus and shows a busy dialog; on success it starts this
 * activity with name, UUID, URL, doc id and size as extras. The activity reads those extras in
 * bindView, configures the top bar and loads the URL in initView, and stays registered as a
 * download observer from onCreate until onDestroy.
 */
package com.selroria.mylubancommon.ui.activity;

import app.cache.RecentSearchCache;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.selroria.lbcommon.business.previewdoc.GetDocPreviewUrlEvent;
import com.selroria.lbcommon.business.previewdoc.GetDocPreviewUrlJob;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lbcommon.ui.webview.LubanWebView;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.IProjDocDownloadObserver;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.view.MylubanWebView;
import com.path.android.jobqueue.CancelResult;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import app.util.ProjDocUtils;

import app.util2.FileUtils;

import dialog.BusyIndicator;

import core.AppContext;

public class OnlinePreviewDocActivity extends MyLubanBaseActivity implements IProjDocDownloadObserver {
    /**
     * These are empty defaults until bindView reads the intent extras.
     */
    private String docName = "";
    private String docUrl = "";
    private String docUuid = "";
    private String docId = "";
    private long fileSize; //文件大小

    private TopBar topBar;
    private MylubanWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册到proj文件下载管理
        ProjDocDownloadMgr.Instance().addObserver(this);
        // Once "-1" is in the recent keyword list, later openings skip initDownloadRecord(-1);
        // PreviewPhotoActivity adds the same marker.
        if (!TextUtils.isEmpty(docId) && !RecentSearchCache.getInstance().getRecentKeywords().contains("-1")) {
            RecentSearchCache.getInstance().getRecentKeywords().add("-1");
            ProjDocDownloadMgr.Instance().initDownloadRecord(-1);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_online_preview_doc);
    }

    @Override
    protected void bindView() {
        // These keys match those written by DocPreviewLoader; a missing string extra sets the
        // field to null rather than the empty default, and a missing size gives 0.
        docName = getIntent().getStringExtra("OnlinePreviewDocActivity.docName");
        docUrl = getIntent().getStringExtra("OnlinePreviewDocActivity.docUrl");
        docUuid = getIntent().getStringExtra("OnlinePreviewDocActivity.UUID");
        docId = getIntent().getStringExtra("OnlinePreviewDocActivity.docID");
        fileSize = getIntent().getLongExtra("OnlinePreviewDocActivity.size", 0);

        topBar = getViewById(R.id.topbar_preview_doc);
        webView = getViewById(R.id.wv_preview_doc);
    }

    @Override
    protected void initView() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, docName, R.drawable.topbar_bg2);
        //docId为空时，右上角不显示下载按钮
        if (!TextUtils.isEmpty(docId)) {
            topBar.setThirdBtnUI(R.drawable.topbar_downloaded_selector);
        }
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {

            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {

            @Override
            public void onThirdBtnClick() {
                downloadDoc();
            }
        });

        webView.setWebViewClient(new LubanWebView.LubanWebViewClient());
        webView.loadUrlWithToken(docUrl);
    }

    /**
     * Does not start the activity directly; the loader starts it only after the preview URL has
     * been fetched.
     */
    public static void open(Activity context, String docUuid, String docName, String docId, long size) {
        new DocPreviewLoader(context, docUuid, docName, docId, size).load();

    }


    /**
     * Fetches a preview URL through its own EventBus, so results from its job reach only this
     * loader. Public, so the bus can call its handler by reflection.
     */
    public static class DocPreviewLoader {
        private Activity activity;
        private String docFileUuid;

        private String docFileName;
        private String previewUrl;
        protected EventBus eventBus;
        private Set<Dialog> dialogSet;
        private BusyIndicator progressDialog;
        private String docId;
        private long fileSize; //文件大小

        public DocPreviewLoader(Activity activity, String docFileUUID, String docFileName, String docId, long size) {
            this.activity = activity;
            this.docFileUuid = docFileUUID;
            this.docFileName = docFileName;
            this.docId = docId;
            fileSize = size;
            dialogSet = new HashSet<>();
            eventBus = EventBus.builder().build();
        }

        public void load() {
            // The loader registers before the job is added, so the result event has a subscriber.
            // Each load, including a retry, registers again after the previous result unregistered
            // it.
            eventBus.register(this);
            // A fresh tag on each call, used only when the busy dialog is cancelled.
            final String tag = UUID.randomUUID().toString();

            //1.执行预览任务
            GetDocPreviewUrlEvent.GetDocPreviewUrlArg arg = new GetDocPreviewUrlEvent.GetDocPreviewUrlArg();
            GetDocPreviewUrlEvent.TrendsViewInfo info = new GetDocPreviewUrlEvent.TrendsViewInfo();
            // The job receives the file name without its extension, plus the UUID.
            info.fileName = FileUtils.getFileNameWithoutExtension(docFileName);
            info.uuid = docFileUuid;
            arg.info = info;

            GetDocPreviewUrlJob job = new GetDocPreviewUrlJob(arg);
            job.setEventBus(eventBus);
            AppContext.getJobManager().addJob(job);

            //2.显示进度指示框
            if (progressDialog == null) {
                progressDialog = new BusyIndicator(activity);
            }
            progressDialog.show("正在获取资料预览地址...", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    /** 取消任务 **/
                    AppContext.cancelJob(AppContext.getJobManager(), tag, new CancelResult.AsyncCancelCallback() {
                        @Override
                        public void onCancelled(CancelResult cancelResult) {
                            eventBus.unregister(DocPreviewLoader.this);
                        }
                    });
                }
            });

        }

        /**
         * EventBus finds this handler by its method name and calls it on the main thread for
         * results posted on this loader's bus. It unregisters at once, so nothing more is received
         * until the next load.
         */
        public void onEventMainThread(GetDocPreviewUrlEvent.GetDocPreviewUrlResult res) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            eventBus.unregister(this);

            if (res.isSucc) {
                previewUrl = res.docPreviewUrl;
                Intent intent = new Intent(activity,
                        OnlinePreviewDocActivity.class);
                intent.putExtra("OnlinePreviewDocActivity.docName", docFileName);
                intent.putExtra("OnlinePreviewDocActivity.UUID", docFileUuid);
                intent.putExtra("OnlinePreviewDocActivity.docUrl",
                        previewUrl);
                intent.putExtra("OnlinePreviewDocActivity.docID",
                        docId);
                intent.putExtra("OnlinePreviewDocActivity.size", fileSize);
                activity.startActivity(intent);

            } else if (!res.isExceptionHandled) {
                final AlertDialog dlg = new AlertDialog.Builder(activity).setTitle("提示")
                        .setMessage(res.errMsg).setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DocPreviewLoader.this.load();
                                dialogSet.remove(dialog);
                            }
                        }).setNegativeButton("取消", null).create();
                dlg.setCanceledOnTouchOutside(true);
                dlg.show();
                // dialogSet tracks open error dialogs; an entry leaves on retry or on dismiss,
                // whichever comes first, and the contains check covers the second case.
                dialogSet.add(dlg);
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        AlertDialog dlg = (AlertDialog) dialogInterface;
                        if (dialogSet.contains(dlg)) {
                            dialogSet.remove(dlg);
                        }
                    }
                });
            }
        }

    }


    /**
     * 添加下载到本地
     */
    private void downloadDoc() {
        // An already saved document is reported without starting a new task.
        if (ProjDocUtils.getDocDownloadStatus(docId) == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
            showToast("已保存至文件管理");
            return;
        }
        /** 开始下载此文档 **/
        String taskID = ProjDocDownloadMgr.Instance().startDownload(buildDownloadAttr());
        // A null taskID means no task was started; when a task was started, the toast is shown
        // unless the status value is 1.
        if (taskID != null) {
            if (ProjDocUtils.getDocDownloadStatus(docId).value() != 1) {
                Toast.makeText(this, "文件正在后台保存中，请稍后...", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private DownloadRecord.ProjDocAttr buildDownloadAttr() {
        DownloadRecord.ProjDocAttr projDocAttr = new DownloadRecord.ProjDocAttr();
        projDocAttr.FileUUID = docUuid;
        // With an extension, the name and extension are stored separately, e.g. "plan.pdf" is
        // split by FileUtils; without one, the whole name goes to FileName and FileExt stays
        // unset.
        if (FileUtils.getFileExtension(docName) != null) {
            projDocAttr.FileName = FileUtils.getFileNameWithoutExtension(docName);
            projDocAttr.FileExt = FileUtils.getFileExtension(docName);
        } else {
            projDocAttr.FileName = docName;
        }
        projDocAttr.DocID = docId;
        //文件大小
        projDocAttr.fileSize = fileSize;
        return projDocAttr;
    }

    /**
     * The observer callbacks are empty; this screen reports downloads only through the toasts in
     * downloadDoc.
     */
    @Override
    public void OnStart(String taskId) {

    }

    @Override
    public void onProgress(String taskId, int progress) {

    }

    @Override
    public void OnStop(String taskId) {

    }

    @Override
    public void OnCancle(String taskId) {

    }

    @Override
    public void onFailed(String taskId, String errMsg) {

    }

    @Override
    public void onSuccess(String taskId) {

    }

    @Override
    public void onDownloadCountChanged(int count) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer balances the addObserver call in onCreate. The web view is
        // destroyed and nulled so the check guards repeated calls.
        ProjDocDownloadMgr.Instance().removeObserver(this);
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

}
