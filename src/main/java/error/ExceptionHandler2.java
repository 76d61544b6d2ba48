/*
 * Maps server exception codes to app reactions. Code 1000 shows a toast, 1002 logs in again
 * silently with the stored login parameters, and 1007 clears logs, sends a broadcast and blocks
 * the calling thread behind a modal dialog that leads to the login screen; other codes go to the
 * base handler. The download and upload handlers first run handleException, then map their own
 * codes to an integer result: 2 if it returned true, 3 after a new address is fetched, 1
 * otherwise. The static login screen class must be set through setLoginActivity before
 * restartLoginActivity runs.
 */
package error;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.network.UnifiedAuth.CasAuthMgr;
import com.selroria.lbcommon.network.download.LbDownloadAdapter;
import com.selroria.lbcommon.network.upload.LbUploadAdapter;
import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileUploadAddress;
import com.selroria.lubanmobile.entity.FileUploadInfo;
import com.selroria.lubanmobile.entity.LbExceptionInfo;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import handler.BaseExceptionHandler;
import handler.DownloadHandler;
import handler.ExceptionListener;

import core.AppContext;
import broadcast.BroadcastHelper;
import app.permission.ThreadSignal;
import app.upload.HttpUploadJob;
import app.session.UserSession;
import app.util2.FileUtils;
import app.util2.Logger;

/**
 * 项目异常处理器， 实现子类异常的成功处理及异常和界面的关联
 */
public class ExceptionHandler2 extends BaseExceptionHandler implements DownloadHandler, ExceptionListener {

    /**
     * Read by showErrorToast at call time, so turning it off hides the 1000 and 1014 toasts but
     * not the force-logout dialog or the re-login.
     */
    private boolean showErrorMessage = true;

    /**
     * Static, so all handler instances share one login screen class, which restartLoginActivity
     * uses to build its intent.
     */
    private static Class<?> loginActivityClass;

    /**
     * 设置登录界面类对象
     *
     * @param loginActivityClass 登录界面类对象
     */
    public static void setLoginActivity(Class<?> loginActivityClass) {
        ExceptionHandler2.loginActivityClass = loginActivityClass;
    }

    /**
     *异常处理
     * @param except 异常信息
     * @param status 状态处理
     * @return 是否已处理并可重试
     */
    @Override
    public boolean handleException(LbExceptionInfo except, RestMethod.ResponseStatus status) {
        // The status is marked handled for every code, including those passed to the base handler.
        // Only 1002 with a successful login, or the base handler, can return true; 1000 and 1007
        // fall through to return false.
        status.isExceptionHandled = true;
        switch (except.infoCode) {

            case 1000:
                showErrorToast(except.message);
                break;

            case 1002: //服务器session无效
                return reloginWithSession();

            case 1007: //强制下线
                showForceLogoutDialog(except.message);

                break;

            default:
                return super.handleException(except, status);
        }

        return false;
    }

    /**
     * 处理文件下载异常
     * @param except 网络返回的异常
     * @param fileInfo 文件
     * @return 处理结果
     */
    @Override
    public int handleDownloadException(LbExceptionInfo except, FileInfo fileInfo) {
        // A throwaway status, since only the boolean from handleException is used. Because
        // handleException runs first, codes 1014 and 1015 pass through the base handler's default
        // branch and reach this switch only if that returns false.
        RestMethod.ResponseStatus status = new RestMethod.ResponseStatus();
        boolean isHandled = handleException(except, status);
        if (isHandled) {
            return 2; //再次尝试下载该文件
        }

        switch (except.infoCode) {
            case 1014:
                showErrorToast(except.message);
                return 1;

            case 1015:
                //处理下载URLinvalid异常
                LbDownloadAdapter adapter = new LbDownloadAdapter();

                try {
                    // Fetches fresh download metadata from the file's key and overwrites
                    // fileInfo.fileMetaInfo in place, so a retry after result 3 uses the new
                    // address; any Throwable is logged and turned into 1.
                    fileInfo.fileMetaInfo = adapter.applyDownload(fileInfo.fileKeyInfo);
                    return 3;//获得新下载地址后,再次尝试进行下载
                } catch (Throwable t) {
                    Logger.logExceptionWithMessage("exception_handler", "handle download url invalid exception failed!", t);
                    return 1;//下载失败
                }

            default:
                return 1;
        }

    }

    /**
     * 显示错误框
     * @param errMsg 错误消息
     */
    private void showErrorToast(final String errMsg) {
        if (showErrorMessage) {
            // Posted to the main looper with zero delay, so the Toast is built on the UI thread
            // whatever thread reported the exception.
            AppContext.getMainHandler().postDelayed(new Runnable() {

                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                public void run() {
                    Logger.debug("exception_handler", "show error message by exception handler!");
                    Toast.makeText(AppContext.getContext(), errMsg, Toast.LENGTH_SHORT).show();
                }
            }, 0);
        }
    }

    /**
     * 进行session异常处理
     * @return 是否重新登录成功
     */
    protected boolean reloginWithSession() {
        // Re-login needs the parameters UserSession kept from an earlier login; if none are
        // stored, no login is attempted and the result is false.
        LoginEvent.LoginParam param = UserSession.getInstance().getLoginParam();
        if (null == param) {
            Logger.error("exception_handler", "Exception: loginParam参数为空!" + this.getClass().getSimpleName());
            return false;
        }
        LoginEvent.LoginArg arg = param.convert(UserSession.getInstance().getEnterpriseId());
        LoginEvent.LoginRes loginRes = new LoginEvent.LoginRes();
        // bvLogin runs synchronously on the current thread, and its boolean alone decides whether
        // handleException reports the request as retryable.
        if (CasAuthMgr.Instance().bvLogin(arg, null, false, loginRes)) {

            return true;
        }
        // A new Throwable is passed only so the log carries the current stack trace.
        Logger.logExceptionWithMessage("exception_handler", "Exception: 处理session过期异常失败！", new Throwable());
        return false;
    }

    /**
     * 强制下线,需要登陆
     * @param errMsg 错误信息
     */
    public void showForceLogoutDialog(final String errMsg) {
        // Logs are cleared and the broadcast is sent before the dialog is posted, so both happen
        // even when no activity can show the dialog.
        LogService.getInstance().clearAllLog();
        Intent intent = new Intent();
        intent.setAction("com.selroria.ACTION_USER_LOGIN_OTHER_PLACE");
        BroadcastHelper.sendBroadcast(intent);
        // Links the UI thread and the calling thread: the caller waits at await() until the dialog
        // is dismissed, or returns at once if there is no current activity.
        final ThreadSignal event = new ThreadSignal();
        AppContext.getMainHandler().postDelayed(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void run() {
                Logger.debug("exception_handler", "prepare to show exception message while handle exception!");
                Activity activity = AppContext.getInstance().getCurrentActivity();
                if (activity == null) {
                    event.signal();
                    return;
                }
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("提示")
                        .setMessage(errMsg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                restartLoginActivity();
                            }
                        }).create();
                // Not cancelable, so back press or an outside touch cannot close it; the OK button
                // dismisses it, which fires the listener that releases the waiting thread.
                dialog.setCancelable(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        event.signal();
                    }
                });

                dialog.show();
            }
        }, 0);

        event.await();
    }

    /** 重启登录界面 */
    public void restartLoginActivity() {
        // Started from the application context, hence FLAG_ACTIVITY_NEW_TASK; the login screen
        // receives isForceRelogin=1, and all other activities are finished after it is launched.
        Intent newIntent = new Intent(AppContext.getContext(), loginActivityClass);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.putExtra("isForceRelogin", 1);
        AppContext.getContext().startActivity(newIntent);
        AppContext.getInstance().finishAllActivities();
    }

    /** 设置是否显示异常 */
    public void setShowErrorMessage(boolean bShowErrMsg) {
        showErrorMessage = bShowErrMsg;
    }

    /**
     *  @param except 网络返回的异常
     * @param fileInfo 文件
     * @param fileUploadAddress 文件上传地址
     * @return 返回重新进行文件处理的策略
     */
    @Override
    public int handleUploadException(LbExceptionInfo except, FileUploadInfo fileInfo, FileUploadAddress fileUploadAddress) {
        RestMethod.ResponseStatus status = new RestMethod.ResponseStatus();
        boolean isHandled = handleException(except, status);
        if (isHandled) {
            return 2; //再次尝试上传该文件
        }

        switch (except.infoCode) {
            case 1015:
                //处理上传URL invalid异常
                try {
                    // Builds a one-item request from the file's MD5, size and resolved path and
                    // asks for new upload addresses keyed by MD5. Result 3 is returned whenever
                    // this does not throw, even when the map is null.
                    LbUploadAdapter adapter = new LbUploadAdapter();
                    List<HttpUploadJob.UploadAddressProvider.UploadItem> lstFile = new ArrayList<>();
                    HttpUploadJob.UploadAddressProvider.UploadItem item = new HttpUploadJob.UploadAddressProvider.UploadItem();
                    item.fileMd5 = fileInfo.fileMd5;
                    item.fileSize = fileInfo.fileSize;
                    item.filePath = FileUtils.resolvePath(fileInfo.filePath);
                    lstFile.add(item);
                    Map<String, FileUploadAddress> mapAddress = adapter.applyUploadAddress(lstFile);

                    if (mapAddress!=null){
                        // 文件处理
                        FileUploadAddress address = mapAddress.get(fileInfo.fileMd5);
                        // TODO: 进行实际上传地址的修改
                    }
                    return 3;//重新再次上传
                } catch (Throwable t) {
                    Logger.logExceptionWithMessage("exception_handler", "handle upload url invalid exception failed!", t);
                    return 1;//上传失败
                }

            default:
                return 1;
        }

    }
}
