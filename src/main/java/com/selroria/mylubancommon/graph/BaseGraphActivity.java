/*
 * Base activity that downloads a model file and then hands it to the subclass to load into a graph
 * surface view, with progress shown in one dialog. Download observer callbacks are filtered by
 * taskId and turned into Handler messages: what 1 is progress, 2 is success and 3 is failure.
 * LoadMessageCallback then updates the dialog, records the lbg path and calls startLoadFile, or
 * closes the activity. loadStatus records which phase cancel has to abort. Subclasses supply the
 * surface view, the tap handlers and startLoadFile, and the graph load callbacks drive the same
 * dialog.
 */
package com.selroria.mylubancommon.graph;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.selroria.lbcommon.network.download.LbDownloadMgrProxy;
import com.selroria.lib_basic.base.activity.BaseDBActivity;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;

import java.io.File;

import download.DownloadJob2;
import app.util.ProjectHelper;
import app.storage.StorageHelper;
import app.util2.FileUtils;

public abstract class BaseGraphActivity<DB extends ViewDataBinding> extends BaseDBActivity<DB> implements DownloadJob2.DownloadObserver, GraphLoadListener {
    /**
     * Config file UUID fetched after the model download succeeds; null or empty means no config is
     * needed.
     */
    protected String buweiFileUuid;
    protected GraphLoadDialog mProgress;
    /**
     * Tag of the current model download; callbacks carrying any other tag are ignored, and it is
     * cleared once a success message is handled.
     */
    protected String taskId;
    protected Handler handler;
    protected String lbgFilePath;
    /**
     * Set by onApplyDownloadSuccess; a failure that arrives before it is set closes the activity
     * without an error toast.
     */
    private boolean isApplyDownloadSuccess = false;

    protected LoadStatus loadStatus;

    private GraphSurfaceView graphSurfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);

        graphSurfaceView = createSurfaceView();
        graphSurfaceView.setGestureDetector(new GestureDetector(this, new GraphGestureListener()));
        graphSurfaceView.setInitData(this, StorageHelper.getRootPath());

        loadStatus = LoadStatus.UNKNOWN;
        // The handler is built on the main thread in onCreate, so download callbacks from any
        // thread reach the dialog on that thread.
        handler = new Handler(new LoadMessageCallback());
        setupDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Touch handling has to finish before freeGraph releases the graph.
        graphSurfaceView.graph_WaitTouchEventCompleted();
        graphSurfaceView.freeGraph();
        LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);
    }

    protected abstract GraphSurfaceView createSurfaceView();

    //------------[文件下载]---------------
    public static boolean downloadGraphCfgFile(String cfgFileUUID) {
        // Returns true when there is no UUID or the file is already cached; otherwise it returns
        // the download's result, and any Throwable counts as failure.
        if (TextUtils.isEmpty(cfgFileUUID)) {
            return true;
        }

        String cfgFilePath = GraphFileHelper.getXmlCfgFilePath(cfgFileUUID);
        if (FileUtils.exists(cfgFilePath)) {
            return true;
        }

        FileKeyInfo fileKeyInfo = new FileKeyInfo();
        fileKeyInfo.fileUUID = cfgFileUUID;

        boolean isSuccess = false;
        try {
            isSuccess = ProjectHelper.startDownload(fileKeyInfo, cfgFilePath, "模型配置文件", true);
        } catch (Throwable e) {

        }

        return isSuccess;
    }

    @Override
    public void onApplyDownloadSuccess(String tag, FileMetaInfo downloadInfo) {
        // Marks that the download request was accepted, which the what 3 handling checks.
        isApplyDownloadSuccess = true;
    }

    @Override
    public void onProgress(String tag, int rate) {
        if (!tag.equals(taskId)) {
            return;
        }

        // Progress is sent as what 1 with the rate in arg1.
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = rate;
        handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String tag, FileInfo fileInfo) {
        if (!tag.equals(taskId)) {
            return;
        }

        // Once the model download ends, this activity stops observing; the config download then
        // runs on this callback's thread before success is posted.
        LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);
        if (!downloadGraphCfgFile(buweiFileUuid)) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = "模型配置文件下载失败";
            handler.sendMessage(msg);

            return;
        }

        Message msg = new Message();
        msg.what = 2;
        msg.obj = fileInfo;
        handler.sendMessage(msg);
    }

    @Override
    public void onFailed(String tag, String errMsg) {
        if (!tag.equals(taskId)) {
            return;
        }

        // After a failure the activity stops observing and forwards the error text as what 3.
        LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);

        Message msg = new Message();
        msg.what = 3;
        msg.obj = errMsg;
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(String tag) {

    }

    /**
     * Dismisses the dialog if it is showing and toasts only a non-empty message, so close(null)
     * finishes silently.
     */
    protected void close(String errMsg) {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        if (errMsg != null && !errMsg.isEmpty()) {
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    protected void setupDialog() {
        mProgress = new GraphLoadDialog(this);

        Window win = mProgress.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        mProgress.updateProgressDisplay(0);
        mProgress.setCancelable(true);

        // Cancelling the dialog goes through cancel(), which aborts whichever phase is running.
        mProgress.setOnCancelListener(dialog -> cancel());

        mProgress.create();
    }

    protected abstract void onDoubleTapCallback(MotionEvent e);

    protected abstract void onSingleTapConfirmedCallback(MotionEvent e);

    protected class GraphGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            BaseGraphActivity.this.onDoubleTapCallback(e);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            BaseGraphActivity.this.onSingleTapConfirmedCallback(e);
            return super.onSingleTapConfirmed(e);
        }
    }

    protected class LoadMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BaseGraphActivity.this.mProgress.updateProgressDisplay(msg.arg1);
                    break;
                case 2:
                    FileInfo fileInfo = (FileInfo) msg.obj;
                    BaseGraphActivity.this.mProgress.updateProgressDisplay(100);
                    // The path is stored before startLoadFile so the subclass loads the downloaded
                    // file; clearing taskId makes late callbacks with the old tag be ignored.
                    BaseGraphActivity.this.lbgFilePath = fileInfo.finalFileName;

                    BaseGraphActivity.this.taskId = null;
                    BaseGraphActivity.this.startLoadFile();
                    break;
                case 3:
                    String errMsg = (String) msg.obj;
                    // A user cancel on a non-Wi-Fi network, or a request that was never accepted,
                    // closes the activity silently; any other failure closes it with a toast.
                    if ((errMsg != null && errMsg.equals("Non Wify Network User Cancled Download"))
                            || !isApplyDownloadSuccess) {
                        close(null);
                    } else {
                        close("图形文件下载失败啦！");
                    }
                    break;
            }
            return true;
        }
    }

    protected abstract void startLoadFile();

    protected void startDownFile(final String modelFileUUID) {
        FileKeyInfo fileKeyInfo = new FileKeyInfo();
        fileKeyInfo.fileUUID = modelFileUUID;

        loadStatus = LoadStatus.DOWNLOAD_LBG_FILE;
        // Observing starts before the download begins, so early callbacks are not missed; the
        // returned tag becomes taskId.
        LbDownloadMgrProxy.getFileDownloadJobMgr().addObserver(this);
        taskId = ProjectHelper.downloadFile(fileKeyInfo, getLbgCacheFilePath(modelFileUUID), "模型文件");

        mProgress.show();
        mProgress.updateProgressDisplay(0);
    }

    protected void cancel() {
        // For UNKNOWN, CANCEL or LOAD_COMPLETED there is nothing to abort, but the activity still
        // closes.
        switch (loadStatus) {
            case DOWNLOAD_LBG_FILE:
                LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);
                LbDownloadMgrProxy.getFileDownloadJobMgr().cancel(this.taskId);
                break;
            case LOAD_LBG_FILE:
                graphSurfaceView.graph_CancleLoad();
                break;
        }

        close(null);

        this.loadStatus = LoadStatus.CANCEL;
    }

    protected String getLbgCacheFilePath(String fileUUID) {
        // For UUID "abc" this gives the project file path, a separator, then "abc.lbg".
        String fileName = fileUUID + ".lbg";
        return StorageHelper.getProjectFilePath() + File.separator + fileName;
    }

    protected enum LoadStatus {
        UNKNOWN,
        CANCEL,
        DOWNLOAD_LBG_FILE,
        LOAD_LBG_FILE,
        LOAD_COMPLETED
    }

    @Override
    public void OnLoadGraphFileBegin() {
        // The download bar is shown full, load progress restarts at 0, and the dialog cannot be
        // cancelled while loading.
        mProgress.updateProgressDisplay(100);
        mProgress.setProgress(0);
        mProgress.setCancelable(false);
        mProgress.show();
    }

    @Override
    public void OnLoadGraphFileProgress(int percent) {
        mProgress.setProgress(percent);
    }

    @Override
    public void OnLoadGraphFileCompleted(int result, GraphDefine.LoadResult sgdResult) {
        loadStatus = LoadStatus.LOAD_COMPLETED;
        mProgress.setProgress(100);
        mProgress.dismiss();

        // A null result or loadSuccess false closes the activity with a message built from the
        // last native error; an empty project only shows a toast and the activity stays open.
        if (sgdResult == null || !sgdResult.loadSuccess) {
            String errorMsg = GraphFileHelper.getLoadErrorMessage(createSurfaceView().graph_GetBIMViewerLastError());
            close(errorMsg);
        } else if (sgdResult.isEmptyProj) {
            showToast("构件为空");
        }
    }
}
