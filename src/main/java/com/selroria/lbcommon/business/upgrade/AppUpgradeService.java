/*
 * Shows an upgrade or downgrade dialog on the current top activity for a check-update result,
 * downloads the package through the download manager and opens the system installer. doUpgrade
 * builds an instance, which works out the target APK path, and doWork chooses degrade() or
 * upgrade(). In upgrade(), a package file that already exists goes straight to an install prompt.
 * Otherwise the dialog's button starts or cancels a download, and closing the dialog with no task
 * may start a silent Wi-Fi download. Download observer callbacks are filtered by download_task_id
 * and turned into Handler messages, so all dialog updates run in handleMessage. The state these
 * paths share is download_task_id, where an empty string means no active job, the dialog,
 * isAutoDownload, and a handler that is null once cancelled.
 */
package com.selroria.lbcommon.business.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.selroria.lbcommon.R;
import com.selroria.lbcommon.business.update.CheckAppUpdateParam;
import com.selroria.lbcommon.network.download.LbDownloadMgrProxy;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import core.AppContext;

import download.DownloadJob2;

import server.ServerConfig;

import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.NetworkUtils2;

/**
 * Description: app升级服务
 */
public class AppUpgradeService implements Handler.Callback, DownloadJob2.DownloadObserver {
    private static final String LOG_TAG = "AppUpgradeService";
    /**
     * 下载失败
     */
    private static final int DOWNLOAD_FAILD = 0;
    /**
     * 下载进度更新
     */
    private static final int DOWNLOAD_UPDATE_PROGRESS = 1;
    /**
     * 下载成功
     */
    private static final int DOWNLOAD_SUCCESS = 2;
    /**
     * 安装apk的数据类型
     */
    private static final String INSTALL_APK_DATATYPE = "application/vnd.android.package-archive";

    /**
     * Holds the update result; the degrade button may write a default uninstallApk back into it.
     */
    private CheckAppUpdateParam.CheckAppUpdateRes upgradeinfo;
    /**
     * Named after the file MD5 so a finished download of the same package is found again by
     * upgrade() and reused.
     */
    private String apk_file_path;
    /**
     * Stays true when no user info is given, so silent Wi-Fi download is then allowed.
     */
    private boolean isWiFiAutoDownload = true;
    /**
     * Set to null by cancelDownload; the dismiss listener uses that null to tell a cancel apart
     * from a plain close.
     */
    private Handler handler;
    /**
     * An empty string means no active job; observer callbacks whose tag differs are ignored.
     */
    private String download_task_id;
    private AlertDialog dialog;
    /**
     * True for silent Wi-Fi downloads: failures then show no toast and success does not open the
     * installer.
     */
    private boolean isAutoDownload;
    private LinearLayout progressBlock;

    /**
     * Reads versionDownloadInfo.fileMD5 directly, so versionDownloadInfo must be non-null here.
     * For example, a cache dir "/c" and MD5 "ab12" give "/c/ab12.apk".
     */
    protected AppUpgradeService(CheckAppUpdateParam.CheckAppUpdateRes upgradeinfo, UserInfo userInfo) {
        this.upgradeinfo = upgradeinfo;
        if(userInfo != null) {
            apk_file_path = userInfo.userCacheDir + "/" + upgradeinfo.versionDownloadInfo.fileMD5 + ".apk";
            isWiFiAutoDownload = userInfo.isWiFiAutoDownload;
        } else {
            // 无用户信息时安装包存放在应用缓存目录
            apk_file_path = AppContext.getContext().getCacheDir() + "/" + upgradeinfo.versionDownloadInfo.fileMD5 + ".apk";
        }

        // Handler(Callback) binds to the looper of the constructing thread, so that thread needs a
        // looper, normally the main thread.
        handler = new Handler(this);
        download_task_id = "";
    }

    /**
     * The instance is not stored; the dialog listeners and the observer registration keep it
     * reachable while they are in use.
     */
    public static void doUpgrade(CheckAppUpdateParam.CheckAppUpdateRes upgradeinfo, UserInfo userInfo) {
        new AppUpgradeService(upgradeinfo, userInfo).doWork();
    }

    protected void doWork() {
        // 降级处理
        if(upgradeinfo.degrade) {
            degrade();
        } else {
            // 升级
            upgrade();
        }
    }

    /**
     * 升级
     */
    protected void upgrade() {
        final Activity topActivity = AppContext.getInstance().getTopActivity();
        // With no live activity nothing is shown and nothing is downloaded.
        if (!AppContext.isActivityAlive(topActivity)) return;

        // 若安装包已经存在则直接提示安装
        final File downloadFile = new File(apk_file_path);
        // Only existence is checked; because the name is the MD5, the file is treated as this
        // release's package and the dialog and download are skipped.
        if (downloadFile.exists()) {
            showInstallCompleteDialog(topActivity);
            return;
        }

        dialog = new AlertDialog.Builder(topActivity, R.style.UpdateAppDialog).create();
        // The custom layout is put on the window after show(), so every findViewById below must
        // come after these lines.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_upgrade_app);
        // 标题
        ImageView titleIv = dialog.getWindow().findViewById(R.id.iv_app_title);
        // Forced upgrades get their own title image with 35dp of top padding.
        if (!upgradeinfo.forced) {
            titleIv.setImageResource(R.drawable.app_update_upgrade_title);
        } else {
            titleIv.setPadding(0, DensityUtils.dpToPx(topActivity, 35.0F), 0, 0);
            titleIv.setImageResource(R.drawable.app_update_force_upgrade_title);
        }
        // 版本号
        TextView versionTv = dialog.getWindow().findViewById(R.id.tv_app_version);
        versionTv.setText("V " + upgradeinfo.version);
        // 更新说明
        final TextView tv = dialog.getWindow().findViewById(R.id.upgrade_remarks);
        tv.setText(upgradeinfo.description);
        final NestedScrollView scrollView = dialog.getWindow().findViewById(R.id.nsv_upgrade_remarks);
        // Posting defers the check until after layout, so tv.getHeight() is measured. Text 320dp
        // tall fixes the scroll area at 200dp with 10dp bottom padding; text 150dp tall leaves it
        // unchanged.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int h = tv.getHeight();
                if (h > DensityUtils.dpToPx(topActivity, 200.0F)) {
                    h = DensityUtils.dpToPx(topActivity, 200.0F);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                    scrollView.setLayoutParams(lp);
                    scrollView.setPadding(0, 0, 0, DensityUtils.dpToPx(topActivity, 10.0F));
                }
            }
        });
        // 进度条
        progressBlock = dialog.getWindow().findViewById(R.id.upgrade_progress_block);
        // 升级按钮
        final TextView upgradeTv = dialog.getWindow().findViewById(R.id.tv_app_upgrade);
        // 关闭按钮
        ImageView closeIv = dialog.getWindow().findViewById(R.id.iv_app_close);

        upgradeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button text acts as state: the cancel label means a job is running.
                if ("取消".contentEquals(upgradeTv.getText())) {
                    cancelDownload();
                } else {
                    progressBlock.setVisibility(View.VISIBLE);
                    // Marks a user-started download, so success installs and failure shows a
                    // toast.
                    isAutoDownload = false;
                    startDownload();
                    // The label switches to cancel only when startDownload got a task id; on
                    // failure handleDownloadFailed has already dismissed the dialog.
                    if (!TextUtils.isEmpty(download_task_id)) {
                        upgradeTv.setText("取消");
                    }
                }
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Starts a silent download only if no task is active (empty id) and the dialog was not
        // cancelled (handler still non-null).
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(TextUtils.isEmpty(download_task_id) && handler != null) {
                    autoStartDownload();
                }
            }
        });
    }

    /**
     * Runs only when the user setting allows it and the top activity's network is Wi-Fi;
     * isAutoDownload keeps the result silent.
     */
    private void autoStartDownload() {
        // 静默下载
        if(!isWiFiAutoDownload) return;
        // WIFI网络下自动下载
        Activity topActivity = AppContext.getInstance().getTopActivity();
        if(!NetworkUtils2.isWifiNetwork(topActivity)) return;

        // 开始下载
        isAutoDownload = true;
        startDownload();
    }

    /**
     * 提示安装已下载的安装包
     */
    private void showInstallCompleteDialog(Activity topActivity) {
        // The negative button only closes the prompt; the positive one installs from
        // apk_file_path.
        new AlertDialog.Builder(topActivity).setTitle("提示").setMessage("最新版本安装包已帮您下载完成，点击安装").setNegativeButton("取消", null).setPositiveButton("安装", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                installAPK(apk_file_path);
            }

        }).show().setCanceledOnTouchOutside(true);
    }

    /**
     * 降级升级
     */
    protected void degrade() {
        // Reuses the upgrade layout without a title change or progress; the button is relabeled
        // for reinstall.
        final Activity topActivity = AppContext.getInstance().getTopActivity();
        if (!AppContext.isActivityAlive(topActivity)) return;

        dialog = new AlertDialog.Builder(topActivity, R.style.UpdateAppDialog).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_upgrade_app);
        // 版本号
        TextView versionTv = dialog.getWindow().findViewById(R.id.tv_app_version);
        versionTv.setText("V " + upgradeinfo.version);
        // 更新说明
        TextView tv = dialog.getWindow().findViewById(R.id.upgrade_remarks);
        tv.setText(upgradeinfo.description);
        // 升级按钮
        final TextView upgradeTv = dialog.getWindow().findViewById(R.id.tv_app_upgrade);
        upgradeTv.setText("重新安装");
        upgradeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新下载安装包
                startDownloadDegrade();

                // 卸载应用
                Intent NewIntent = new Intent();
                NewIntent.setAction(Intent.ACTION_DELETE);
                // Falls back to "package:" plus this app's package name and stores that default in
                // upgradeinfo.
                if (upgradeinfo.uninstallApk == null) {
                    upgradeinfo.uninstallApk = String.format("package:%s", AppContext.getContext().getPackageName());
                }
                Uri uri = Uri.parse(upgradeinfo.uninstallApk);
                NewIntent.setData(uri);
                NewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                topActivity.startActivity(NewIntent);
                // 退出应用
                AppContext.getInstance().exitApp();
            }
        });

        // 关闭按钮
        ImageView closeIv = dialog.getWindow().findViewById(R.id.iv_app_close);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取能处理该intent的activity，key:包名，value:activity名称
     *
     * @return Map<String, String>
     */
    private HashMap<String, String> getInterestedActivitiesByIntent(Intent intent) {
        // Maps package name to activity name for each activity that resolves the intent; if a
        // package is listed twice, the last one wins. Returns an empty map when no live activity
        // exists.
        Activity topActivity = AppContext.getInstance().getTopActivity();
        if (!AppContext.isActivityAlive(topActivity)) return new HashMap<String, String>();
        HashMap<String, String> mapCheck = new HashMap<String, String>();
        PackageManager pm = topActivity.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                ResolveInfo info = infos.get(i);
                ActivityInfo actinfo = info.activityInfo;
                mapCheck.put(actinfo.packageName, actinfo.name);
            }
        }
        return mapCheck;
    }

    /**
     * 获取所有浏览器
     */
    private HashMap<String, String> getAllBrowser() {
        HashMap<String, String> mapAll = new HashMap<String, String>();
        mapAll.put("com.uc.browser", "com.uc.browser.ActivityUpdate");
        mapAll.put("com.opera.mini.android", "com.opera.mini.android.Browser");
        mapAll.put("com.tencent.mtt", "com.tencent.mtt.MainActivity");
        mapAll.put("com.qihoo.browser", "com.qihoo.browser.BrowserActivity");
        mapAll.put("com.baidu.browser.apps", "com.baidu.browser.framework.BdBrowserActivity");
        return mapAll;
    }

    /**
     * 降级下载
     */
    protected void startDownloadDegrade() {
        // Same validation as startDownload; any missing URL list or MD5 is reported through
        // handleDownloadFailed.
        if (upgradeinfo.versionDownloadInfo == null || upgradeinfo.versionDownloadInfo.downloadUrls == null
                || upgradeinfo.versionDownloadInfo.downloadUrls.isEmpty() || upgradeinfo.versionDownloadInfo.fileMD5 == null || upgradeinfo.versionDownloadInfo.fileMD5.isEmpty()) {
            handleDownloadFailed("无效参数");
            return;
        }

        Activity topActivity = AppContext.getInstance().getTopActivity();
        if (!AppContext.isActivityAlive(topActivity)) return;

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri downloadUri = Uri.parse(upgradeinfo.versionDownloadInfo.downloadUrls.get(0));
        intent.setData(downloadUri);
        // Prefers an explicit activity of the "com.android.browser" package if it resolves.
        // Otherwise, when Build.BRAND matches or the other browser package resolves, the intent is
        // pinned to that package; if not, the system picks the handler.
        HashMap<String, String> mapCheck = getInterestedActivitiesByIntent(intent);
        if (mapCheck.containsKey("com.android.browser")) {
            intent.setClassName("com.android.browser", mapCheck.get("com.android.browser"));
        } else if (Build.BRAND.equals("samsung") || mapCheck.containsKey("com.sec.android.app.sbrowser")) {
            intent.setPackage("com.sec.android.app.sbrowser");
        }

        topActivity.startActivity(intent);
    }

    /**
     * 开始下载
     */
    protected void startDownload() {
        // 参数校验
        if (upgradeinfo.versionDownloadInfo == null || upgradeinfo.versionDownloadInfo.downloadUrls == null
                || upgradeinfo.versionDownloadInfo.downloadUrls.isEmpty() || upgradeinfo.versionDownloadInfo.fileMD5 == null || upgradeinfo.versionDownloadInfo.fileMD5.isEmpty()) {
            handleDownloadFailed("无效参数");
            return;
        }

        // The metadata object is passed on as the file meta; the key info copies only its UUID and
        // type.
        FileMetaInfo file = upgradeinfo.versionDownloadInfo;

        FileKeyInfo fileKeyInfo = new FileKeyInfo();
        fileKeyInfo.fileUUID = file.fileUUID;
        fileKeyInfo.fileType = file.fileType;

        // 封装任务数据
        FileInfo fi = new FileInfo();
        fi.fileMetaInfo = file;
        fi.fileKeyInfo = fileKeyInfo;
        // The final name is the MD5-based path, so a later upgrade() finds the finished file.
        fi.finalFileName = apk_file_path;

        // Registered before the job starts; removed again if no task id comes back.
        LbDownloadMgrProxy.getFileDownloadJobMgr().addObserver(this);
        download_task_id = LbDownloadMgrProxy.startDownloadJob(fi);
        // A null or empty id means the job did not start, and the observer is dropped so no later
        // callback reaches this instance.
        if (download_task_id == null || download_task_id.isEmpty()) {
            LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);
            handleDownloadFailed("开始下载任务失败");
        }
    }

    /**
     * 取消下载
     */
    protected void cancelDownload() {
        // 移除下载观察者
        LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);
        // After the cancel, the id is reset to "" so any straggling callback fails the tag check.
        LbDownloadMgrProxy.getFileDownloadJobMgr().cancel(download_task_id);
        download_task_id = "";

        // 关闭对话框
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        // 释放handler，丢弃已排队的下载消息(如取消前已到的失败)
        handler.removeCallbacksAndMessages(null);
        // Dialog dismiss listeners are delivered through a message, so the listener runs after
        // this method returns. It then sees a null handler and does not start an auto download.
        handler = null;
    }

    /**
     * 处理下载失败
     *
     * @param errMsg 错误消息
     */
    protected void handleDownloadFailed(String errMsg) {
        // Needs a live activity; it dismisses the dialog and shows the message only for
        // user-started downloads.
        Activity topActivity = AppContext.getInstance().getTopActivity();
        if (!AppContext.isActivityAlive(topActivity)) return;

        // 关闭对话框
        dialog.dismiss();
        if(!isAutoDownload) {
            // 提示错误消息
            Toast.makeText(topActivity, errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置进度条和大小
     *
     * @param rate 百分比
     */
    protected void updateProgress(int rate) {
        // The dialog is null after a cancel, so late progress messages are ignored.
        if (dialog != null) {
            // 进度条
            ProgressBar progressBar = dialog.getWindow().findViewById(R.id.upgrade_progress);
            progressBar.setProgress(rate);
            // 实时文件大小/总文件大小
            long totalSize = upgradeinfo.versionDownloadInfo.fileSize;
            // The multiply is done in long; for example, rate 40 with a total of 50,000,000 bytes
            // gives 20,000,000 loaded.
            long loadedSize = rate * totalSize / 100;
            TextView tv = dialog.getWindow().findViewById(R.id.upgrade_file_size);

            String progressText = String.format("%s/%s", FileUtils.formatFileSize(loadedSize), FileUtils.formatFileSize(totalSize));
            tv.setText(progressText);
        }
    }

    public static class UserInfo {
        public String userCacheDir;
        public boolean isWiFiAutoDownload;
    }

    @Override
    public void onApplyDownloadSuccess(String tag, FileMetaInfo downloadInfo) {
        // ignore
    }

    @Override
    public void onProgress(String tag, int rate) {
        // The callbacks only queue messages; all dialog work happens later in handleMessage on the
        // handler's looper.
        if (!tag.equals(download_task_id)) {
            return;
        }

        Message msg = new Message();
        msg.what = DOWNLOAD_UPDATE_PROGRESS;
        msg.arg1 = rate;
        handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String tag, FileInfo fileInfo) {
        if (!tag.equals(download_task_id)) {
            return;
        }

        Message msg = new Message();
        msg.what = DOWNLOAD_SUCCESS;
        handler.sendMessage(msg);
    }

    @Override
    public void onFailed(String tag, String errMsg) {
        if (!tag.equals(download_task_id)) {
            return;
        }

        Message msg = new Message();
        msg.what = DOWNLOAD_FAILD;
        msg.obj = errMsg;
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(String tag) {
        // ignore
    }

    @Override
    public boolean handleMessage(Message message) {
        // Always returns true, marking each message as handled.
        switch (message.what) {
            case DOWNLOAD_FAILD:
                // Failure and success both unregister and clear the id before touching the UI, so
                // the finished job's callbacks are dropped.
                LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);
                download_task_id = "";

                handleDownloadFailed("下载失败啦");
                break;

            case DOWNLOAD_UPDATE_PROGRESS:
                int rate = message.arg1;
                // 进度条
                updateProgress(rate);
                break;

            case DOWNLOAD_SUCCESS:
                // 移除下载观察者
                LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);
                download_task_id = "";

                // Forces the bar to full before the dialog closes.
                updateProgress(100);
                // 关闭对话框
                if (dialog != null) {
                    dialog.dismiss();
                }

                // A silent download just leaves the file in place; the next upgrade() finds it and
                // shows the install prompt.
                if(!isAutoDownload) {
                    // 安装Apk文件
                    installAPK(apk_file_path);
                }
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * install the APK
     */
    protected void installAPK(String path) {
        Activity topActivity = AppContext.getInstance().getTopActivity();
        if (!AppContext.isActivityAlive(topActivity)) return;

        File file = new File(path);
        // Sets mode 644 (owner read-write, everyone read) on the package file; any failure is only
        // logged.
        chmod("644", file.toString());
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(topActivity, ServerConfig.getInstance().providerAuthorities, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, INSTALL_APK_DATATYPE);
        } else {
            intent.setDataAndType(Uri.fromFile(file), INSTALL_APK_DATATYPE);
        }
        topActivity.startActivity(intent);
    }

    /**
     * Runs the chmod command, waits for it and destroys the process; any exception is logged and
     * never thrown.
     */
    protected void chmod(String permission, String path) {
        try {
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(command);
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
            Logger.error(LOG_TAG, Logger.stackTraceToString(e));
        }
    }
}
