/*
 * Downloads a model file behind a full-screen progress dialog, then hands the file to a subclass
 * to load into its graph surface view. initView takes the surface view from the subclass, attaches
 * tap gestures, resets the state and shows the dialog; startDownFile then registers as a download
 * observer and starts the download. Observer callbacks whose key matches downloadTag become
 * Handler messages (1 progress, 2 success, 3 failure), and MessageCallback acts on them on the
 * Handler's thread. Cancelling the dialog runs cancelLoading, which uses loadState to stop either
 * the download or the graph load.
 */
package com.selroria.bimview4phone.ui.activity;

import android.content.DialogInterface;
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

import com.selroria.lbcommon.network.download.LbDownloadMgrProxy;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.mylubancommon.graph.GraphFileHelper;
import com.selroria.mylubancommon.graph.GraphLoadDialog;
import com.selroria.mylubancommon.graph.GraphSurfaceView;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.io.File;

import app.compinfo.BVPhoneTool;
import app.storage.StorageHelper;
import app.util.ProjectHelper;
import app.util2.FileUtils;
import download.DownloadJob2;

/**
 * GraphBaseActivity 图形预览基础activity
 */

public abstract class GraphBaseActivity extends MyLubanBaseActivity implements DownloadJob2.DownloadObserver {

    /**
     * cancelLoading reads this: DOWNLOAD_LBG_FILE cancels the download job, LOAD_LBG_FILE cancels
     * the graph load, and every other value only closes the screen.
     */
    protected enum LoadState {
        UNKNOW,
        CANCLE,             // 用户取消
        DOWNLOAD_LBG_FILE,  // 下载lbg文件
        LOAD_LBG_FILE,      // 加载lbg文件
        LOAD_COMPLETED,     // 模型加载完成
    }

    /**
     * Set by onApplyDownloadSuccess; on a failure message it decides whether a toast is shown
     * before closing.
     */
    private boolean downloadSucceeded = false;

    /**
     * Key returned by ProjectHelper.downloadFile; observer callbacks with any other key are
     * ignored, and GraphNodeDetailActivity sets it to null once loading starts, so later callbacks
     * are ignored too.
     */
    protected String downloadTag;
    /**
     * UUID of the configuration file fetched in onSuccess; when empty, downloadGraphCfgFile skips
     * it and reports success.
     */
    protected String cfgFileUUID;
    protected String loadedFilePath;
    protected Handler handler;

    protected LoadState loadState;      // 数据加载状态

    protected GraphLoadDialog progressDialog;
    private GraphSurfaceView surfaceView;

    // ---------------for base activity----------------

     @Override
    public void onCreate(Bundle savedInstanceState) {
         getWindow().setFormat(PixelFormat.TRANSLUCENT);
         super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        // nothing to do
    }

    @Override
    protected void bindView() {
        // nothing to do
    }

    @Override
    protected void initView() {
        // The subclass must already hold its surface view here; GraphNodeDetailActivity returns
        // the one found in bindView.
        surfaceView = this.createSurfaceView();
        surfaceView.setGestureDetector(new GestureDetector(this, new GestureListener()));

        loadState = LoadState.UNKNOW;
        // Handler(Callback) uses the calling thread's Looper, so download callbacks are relayed to
        // MessageCallback on the thread that ran initView.
        handler = new Handler(new MessageCallback());

        showLoadingDialog();        // loading model
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Waits for a touch event in progress to finish before the graph is freed.
        surfaceView.graph_WaitTouchEventCompleted();
        surfaceView.freeGraph();

        // Also stops observing if the download is still pending when the screen goes away.
        LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);
    }

    // ---------------for DownloadObserver----------------

    @Override
    public void onApplyDownloadSuccess(String key, FileMetaInfo downloadInfo) {
        downloadSucceeded = true;
    }

    @Override
    public void onProgress(String key, int progress) {
        if(!key.equals(downloadTag)) {
            return;
        }
        // Message 1 carries the download percentage in arg1.
        Message message = new Message();
        message.what = 1;
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    @Override
    public void onSuccess(String key, FileInfo downloadInfo) {
        if(!key.equals(downloadTag)) {
            return;
        }

        // Stops observing first; the model file is done and only the config file remains.
        LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);

        // The config file is fetched synchronously inside this callback; message 2 with the
        // model's FileInfo is sent only when that file exists or is not needed.
        if(downloadGraphCfgFile(cfgFileUUID)){
            Message message = new Message();
            message.what = 2;
            message.obj = downloadInfo;
            handler.sendMessage(message);
        }else {
            // A failed config download is reported through the same failure message as a failed
            // model download.
            Message message = new Message();
            message.what = 3;
            message.obj = "模型配置文件下载失败";
            handler.sendMessage(message);
        }
    }

    @Override
    public void onFailed(String key, String errorMessage) {
        if(!key.equals(downloadTag)) {
            return;
        }
        LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);
        Message message = new Message();
        message.what = 3;
        message.obj = errorMessage;
        handler.sendMessage(message);
    }

    @Override
    public void onCancel(String key) {

    }

    // ---------------other----------------

    protected abstract GraphSurfaceView createSurfaceView();

    protected abstract void onDoubleTapCallback(MotionEvent e);

    protected abstract void onSingleTapConfirmedCallback(MotionEvent e);

    protected abstract void loadModel(String filePath);

    /**
     * Returns true when there is no UUID, true when the file already exists at
     * GraphFileHelper.getXmlCfgFilePath, and otherwise the result of a blocking download to that
     * path; any Throwable from the download yields false.
     */
    public static boolean downloadGraphCfgFile(String cfgFileUUID){
        if(TextUtils.isEmpty(cfgFileUUID)) {
            return true;
        }
        boolean isSucc = false;
         String cfgFilePath = GraphFileHelper.getXmlCfgFilePath(cfgFileUUID);
         if (FileUtils.isFileExists(cfgFilePath)) {
                // 已下载
                isSucc = true;
         }else{
                 // 开始下载
                 FileKeyInfo fileKeyInfo = new FileKeyInfo();
                 fileKeyInfo.fileUUID = cfgFileUUID;
                 try{
                         isSucc = BVPhoneTool.downloadFileSync(fileKeyInfo, cfgFilePath, "模型配置文件", true);
                 }catch(Throwable e){
                      e.printStackTrace();
                 }
          }
         return isSucc;
     }




    // 关闭
    protected void close(String showMessage) {
        // Dismisses the dialog, shows the message only when non-empty, then finishes; onDestroy
        // later frees the graph and removes the observer.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (showMessage != null && !showMessage.isEmpty()) {
            Toast.makeText(this, showMessage, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * 显示 下载 or 模型加载 loading
     */
    protected void showLoadingDialog() {
        progressDialog = new GraphLoadDialog(this);
        // Padding removed and both sizes set to MATCH_PARENT so the dialog covers the whole
        // window.
        Window dialogWindow = progressDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0,0,0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        progressDialog.updateProgressDisplay(0);
        // Cancelable, so back on the dialog runs cancelLoading.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelLoading();
            }
        });
        progressDialog.show();
    }

    /**
     * 开始下载模型文件
     */
    protected void startDownFile(String modelFileUUID) {
        FileKeyInfo fileKeyInfo = new FileKeyInfo();
        fileKeyInfo.fileUUID = modelFileUUID;

        // Set before the download starts so that a cancel from the dialog cancels the download
        // job.
        loadState = LoadState.DOWNLOAD_LBG_FILE;
        LbDownloadMgrProxy.getFileDownloadJobMgr().addObserver(this);

        // Downloads to the same cache path GraphNodeDetailActivity checks before deciding to
        // download.
        String tFilePath = getLbgCacheFilePath(modelFileUUID);

        downloadTag = ProjectHelper.downloadFile(fileKeyInfo , tFilePath, "模型文件");

        progressDialog.show();
        progressDialog.updateProgressDisplay(0);
    }

    /**
     * 取消加载
     */
    protected void cancelLoading() {
        // UNKNOW, CANCLE and LOAD_COMPLETED match no case and only close.
        switch (loadState) {
            case DOWNLOAD_LBG_FILE:
                LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);
                LbDownloadMgrProxy.getFileDownloadJobMgr().cancel(downloadTag);
                break;
            case LOAD_LBG_FILE:
                surfaceView.graph_CancleLoad();
                break;
        }

        close(null);
        // With CANCLE, a second cancel only closes again.
        loadState = LoadState.CANCLE;
    }

    /**
     * 获得缓存文件路径
     */
    protected String getLbgCacheFilePath(String fileUUID){
        // For UUID abc the path is the project file path, the platform separator, then abc.lbg.
        String tFileName = fileUUID + ".lbg";
        String tCacheFilePath = StorageHelper.getProjectFilePath() + File.separator + tFileName;
        return tCacheFilePath;
    }


    /**
    * 手势监听
    */
    protected class GestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are always consumed; a confirmed single tap returns the default listener
            // result after the subclass hook.
            onDoubleTapCallback(e);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onSingleTapConfirmedCallback(e);
            return super.onSingleTapConfirmed(e);
        }
    }

    protected class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            // A cancel has closed the screen (and its destroy frees the graph): a download's late
            // message loads nothing on it.
            if (isFinishing()) {
                return true;
            }

            // 1 updates the progress, 2 loads the downloaded file, 3 closes after a failure.
            switch (message.what) {
                case 1:
                    progressDialog.updateProgressDisplay(message.arg1);
                    break;
                case 2:
                    FileInfo fileInfo = (FileInfo) message.obj;
                    progressDialog.updateProgressDisplay(100);
                    // Records the final file name in loadedFilePath and passes the same path to
                    // the subclass.
                    loadModel(loadedFilePath = fileInfo.finalFileName);
                    break;
                case 3:
                    String errMsg = (String) message.obj;
                    // An error equal to this exact string closes without any toast.
                    if (errMsg != null && errMsg.equals("Non Wify Network User Cancled Download")) {
                        close(null);
                        return true;
                    }
                    // The toast appears only when onApplyDownloadSuccess had been called;
                    // otherwise the screen closes silently.
                    if (GraphBaseActivity.this.downloadSucceeded) {
                        close("图形文件下载失败啦！");
                    } else {
                        close(null);
                    }
            }
            return true;
        }
    }





}
