/*
 * Queries user information by username. fetchUserInfo performs the GET and can be used directly,
 * while the job form casts its String parameter and delegates to it.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.UserInfoEvent.UserInfoBean;
import com.selroria.mylubancommon.events.UserInfoEvent.UserInfoBeanResult;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 获取userInfo
 *
 */
public class GetUserInfoJob extends ParamJob<UserInfoBeanResult> {

	public GetUserInfoJob(String param) {
		super(param);
	}

	@Override
	protected UserInfoBeanResult doExecute(Object param) throws Throwable {
		String username = (String) param;
		return fetchUserInfo(username);
	}

	public interface Rest {
		@ServerName("BuilderCommonBusinessdata")
		@GET("rs/userInfo/query")
		Call<UserInfoBean> queryUserInfo(@Query("username") String username) throws Exception;
	}

	public static UserInfoBeanResult fetchUserInfo(String username) {
		UserInfoBeanResult userInfoBeanResult = new UserInfoBeanResult();
		// Looked up by the String parameter type, then invoked with the username as the query
		// value.
		Method method = RestMethod.getMethod(GetUserInfoJob.Rest.class, "queryUserInfo", String.class);
		RestMethod.RestResult netRes = LbRestMethodProxy.callDataMethod(GetUserInfoJob.Rest.class, method, username);
		userInfoBeanResult.fill(netRes);
		// userInfoBean stays unset on failure, so callers should check isSucc before reading it.
		if (netRes.isSucc) {
			userInfoBeanResult.userInfoBean = (UserInfoBean) netRes.result;
		}

		return userInfoBeanResult;
	}
}
