/*
 * Singleton that holds login state shared by background LoginJobs and the rest of the app, and
 * starts a background login from a saved LoginArg. LoginJob reports each attempt through
 * setLoginRunning(false, ...). That call updates the failure flag, then builds a LoginStateEvent,
 * keeps it for getStateEvent and posts it on the default EventBus. silentLogin needs setLoginArg
 * first and does nothing once a login has finished. A ThreadSignal lets callers block in
 * event_wait until event_notify is called.
 */
package com.selroria.lbcommon.business.login;

import android.text.TextUtils;

import core.AppContext;

import com.selroria.lbcommon.business.update.CheckAppUpdateParam;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import strings.AppStrings;
import app.permission.ThreadSignal;

public class SilentLoginMgr {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final SilentLoginMgr _instance = new SilentLoginMgr();

    public static SilentLoginMgr Instance() {
        return _instance;
    }

    private volatile boolean isLoginRunning;
    private volatile boolean isLoginFinished;
    /**
     * Once set to true, nothing in this class sets it back to false.
     */
    private volatile boolean isLoginServerFailed;
    private LoginEvent.LoginArg loginArg;
    private LoginEvent.LoginStateEvent stateEvent;
    private ThreadSignal event = new ThreadSignal();

    private SilentLoginMgr() {
    }

    // 登录进程中
    public boolean isLoginRunning() {
        return this.isLoginRunning;
    }

    public void setLoginRunning(boolean isLoginRunning, String errMsg, CheckAppUpdateParam.CheckAppUpdateRes checkAppUpdateRes) {
        this.isLoginRunning = isLoginRunning;
        // 非登录成功，登录进程不在运行时算登录错误，登录进程取消不算
        if (!isLoginFinished && !isLoginRunning && !AppStrings.loginCancelled.equals(errMsg)) {
            isLoginServerFailed = true;
        }
        // loginSuccess is read from isLoginFinished, which is why LoginJob calls setLoginFinished
        // before this.
        stateEvent = new LoginEvent.LoginStateEvent(isLoginFinished, errMsg, checkAppUpdateRes);
        EventBus.getDefault().post(stateEvent);
    }

    // 登录进程完毕并登录成功
    public boolean isLoginFinished() {
        return this.isLoginFinished;
    }

    public void setLoginFinished(boolean isLoginFinished) {
        this.isLoginFinished = isLoginFinished;
    }

    // 登录服务失败状态
    public boolean isLoginServerFailed() {
        return this.isLoginServerFailed;
    }

    public void setLoginArg(LoginEvent.LoginArg loginArg) {
        this.loginArg = loginArg;
    }

    public LoginEvent.LoginArg getLoginArg() {
        return this.loginArg;
    }

    public LoginEvent.LoginStateEvent getStateEvent() {
        return this.stateEvent;
    }

    /**
     * Substring match against the endpoints called during login, so "x/auth/token?y" returns true,
     * while the logout path "rs/casLogin/logout" returns false.
     */
    public boolean isLoginAPI(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (url.contains("subsystem/subsystem-urls")
                || url.contains("rs/common/clientupdate/checkAppUpdate")
                || url.contains("auth/token")
                || url.contains("rs/casLogin/companyList")
                || url.contains("auth/enterprise"))
            return true;
        return false;
    }

    public void event_wait() {
        // Recreates the signal if it is null before waiting.
        if (event == null) {
            event = new ThreadSignal();
        }
        event.await();
    }

    public void event_notify() {
        // No-op when there is no signal.
        if (event != null)
            event.signal();
    }

    /**
     * 静默登录
     */
    public synchronized void silentLogin(){
        // Set before the checks and reset on each early return; these early returns post no state
        // event.
        isLoginRunning = true;
        if (loginArg == null || isLoginFinished) {
            isLoginRunning = false;
            return;
        }

        JobManager jobManager = AppContext.getJobManager();
        if (jobManager == null) {
            isLoginRunning = false;
            return;
        }

        // 发起一次登录
        jobManager.addJobInBackground(new LoginJob(loginArg));

    }


}
