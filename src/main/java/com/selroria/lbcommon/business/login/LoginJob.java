/*
 * Performs a full login as a background job. It clears the token, fetches and registers the
 * subsystem addresses, checks for an app update, runs the CAS login and, in an enterprise
 * deployment, fetches the password rules. Each exit path ends with
 * SilentLoginMgr.setLoginRunning(false, ...), which posts the login state. On success
 * setLoginFinished(true) is called before that, so the posted event reports success.
 */
package com.selroria.lbcommon.business.login;

import android.text.TextUtils;

import server.ServerConfig;
import app.session.DeployType;

import com.selroria.lbcommon.business.password.GetPasswordRegularJob;
import com.selroria.lbcommon.business.rest.Token;
import com.selroria.lbcommon.business.update.CheckAppUpdateJob;
import com.selroria.lbcommon.business.update.CheckAppUpdateParam;
import com.selroria.lbcommon.network.UnifiedAuth.CasAuthMgr;
import com.selroria.lubanmobile.job.ParamJob;

import strings.AppStrings;

public class LoginJob extends ParamJob<LoginEvent.LoginRes> {

	public LoginJob(LoginEvent.LoginArg arg) {
		super(arg);
	}

	@Override
	protected LoginEvent.LoginRes doExecute(Object arg) throws Throwable {
		return login(arg);
	}

	//业务的登录封装，CAS登录
	protected LoginEvent.LoginRes login(Object arg) {
		LoginEvent.LoginArg loginArg = (LoginEvent.LoginArg) arg;
		// 先清空之前的token
		Token.INSTANCE.setToken("");
		LoginEvent.LoginRes res = new LoginEvent.LoginRes();

        //获取子系统接口地址
        LoginEvent.GetSubSystemUrlsResult getUrlsRes = GetSubSystemUrlsJob.execute();
        if (!getUrlsRes.isSucc) {
            res.errMsg = getUrlsRes.getErrMsg();
            // A failure here counts as a server failure in SilentLoginMgr, because the message is
            // not the cancellation text.
            SilentLoginMgr.Instance().setLoginRunning(false, res.errMsg, null);
            return res;
        }

        // A failed check that is not forced does not stop the login; only a forced update or
        // cancellation returns early.
        if (checkAppUpdate(loginArg, res) != null) {
            //有强制升级或作业已取消时结束登录，通知界面
            SilentLoginMgr.Instance().setLoginRunning(false, res.errMsg, res.checkAppUpdateRes);
			return res;
		}

        //CAS登录
        boolean loginSucc = CasAuthMgr.Instance().bvLogin(loginArg, this, true, res);

        if (loginSucc) {
            SilentLoginMgr.Instance().setLoginFinished(true);
            if (ServerConfig.getInstance().deployType == DeployType.ENTERPRISE) {
				/*登录成功时获取密码规则*/
                GetPasswordRegularJob.getPasswordRegular();
            }
        } else {
            // Guarantees a non-empty message on failure, so the posted state event always explains
            // it.
            if (TextUtils.isEmpty(res.errMsg)) {
                res.errMsg = AppStrings.defaultLoginError;
            }
        }
        // Posts a null update result here; the early exit above passes res.checkAppUpdateRes
        // instead.
        SilentLoginMgr.Instance().setLoginRunning(false, res.errMsg, null);
		return res;
	}

	/**
	 * 检查更新
	 *
	 * @param res 	入参传入res只作中途退出赋值取消登录；返回值已处理各种状态更新res与否
	 * @return 有强制升级，返回res；没有强制更新，返回null 走后续流程
	 */
	private LoginEvent.LoginRes checkAppUpdate(LoginEvent.LoginArg arg, LoginEvent.LoginRes res){
		// 检查当前版本
		if (isCancelled()) {
			// This exact string is what SilentLoginMgr matches so a cancellation is not counted as
			// a server failure.
			res.errMsg = AppStrings.loginCancelled;
			return res;
		}

		AccountSetEvent.CheckAppUpdateResV2 updateRes = CheckAppUpdateJob.checkAppUpdate(new CheckAppUpdateParam.CheckAppUpdatArg(arg), null);
		if (updateRes.success) {
			res.checkAppUpdateRes = updateRes.data;
			if (updateRes.data != null && updateRes.data.forced) {
                // Reported as success even though no login took place; the forced update in
                // checkAppUpdateRes tells callers why.
                res.isSucc = true;
				res.errMsg = updateRes.errMsg;
				return res;
			}
		} else {
			// The error is recorded in res.errMsg, but null is still returned, so the login
			// continues.
			res.errMsg = updateRes.errMsg;
		}

		return null;
	}

}
