/*
 * Runs the server logout as a background job and, when the response reports success, clears the
 * session's enterprise id, login parameters and company list. doExecute calls restLogout. That
 * method resolves ILogout.logout by reflection, invokes it through LbRestMethodProxy without
 * exception handling, and sends a logout broadcast whatever the outcome. The REST result is then
 * copied into a LogoutRes. The session is cleared only later, in onPostExecuteNotCancelled, so the
 * broadcast still carries the company list as it was before logout.
 */
package com.selroria.lbcommon.business.login;

import broadcast.BroadcastHelper;

import android.content.Intent;

import app.session.UserSession;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.lang.reflect.Method;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public class AccountSetLogoutJob extends
	ParamJob<AccountSetEvent.LogoutRes> {

	public AccountSetLogoutJob(AccountSetEvent.LogoutArg arg) {
		super(arg);
	}

	@Override
	protected AccountSetEvent.LogoutRes doExecute(Object arg) throws Throwable {
		AccountSetEvent.LogoutRes res = new AccountSetEvent.LogoutRes();
		com.selroria.lubanmobile.job.RestMethod.RestResult result = restLogout();
		res.fill(result);
		return res;
	}

	@Override
	protected void onPostExecuteNotCancelled(AccountSetEvent.LogoutRes result) {
		// A null result or a failed logout leaves the session untouched.
		if (result != null && result.isSucc) {
            // -1 is the value used here for "no enterprise selected".
            UserSession.getInstance().setEnterpriseId(-1);
            UserSession.getInstance().setLoginParam(null);
            UserSession.getInstance().setCompanyInfoList(null);
		}

		super.onPostExecuteNotCancelled(result);
	}

    /**
     * Static, so it can be called outside the job; it does not touch the session itself.
     */
    public static com.selroria.lubanmobile.job.RestMethod.RestResult restLogout() {
        final Class<ILogout> iLogoutClass = ILogout.class;
        Method method = RestMethod.getMethod(iLogoutClass, "logout", null);
        com.selroria.lubanmobile.job.RestMethod.RestResult restResult = LbRestMethodProxy
                .callMethodWithoutHandleException(iLogoutClass, method);

        //登出后发广播，各页面需要注销退出
        Intent intent = new Intent();
        // Read before the session is cleared, so receivers get the companies of the user who is
        // logging out.
        intent.putExtra("companyInfo", (Serializable) UserSession.getInstance().getCompanyInfoList());
        // Receivers match on this action string.
        intent.setAction("com.selroria.account.logout");
        BroadcastHelper.send(intent);
        return restResult;
    }

	public interface ILogout {
        @ServerName("pds")
		@GET("rs/casLogin/logout")
		Call<ResponseBody> logout();
	}
}
