/*
 * Fetches the password strength rule from the "pds" server through a Retrofit GET and caches it in
 * UserSession. The job form runs the same static call from the queue, and the static method can
 * also be called directly. On success the returned rule is stored in the session. On any failure
 * the session rule is set to null, so an earlier rule does not linger.
 */
package com.selroria.lbcommon.business.password;

import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.GET;

import app.session.UserSession;

/**
 * RestReq 获取用户密码强弱规则
 * ${PortPath}/rs/casLogin/login_password_regular
 */

public class GetPasswordRegularJob extends ParamJob<LoginEvent.PasswordRegularResult> {

    /**
     * The request takes no input, so no job parameter is passed.
     */
    public GetPasswordRegularJob() {
        super(null);
    }

    @Override
    protected LoginEvent.PasswordRegularResult doExecute(Object jobParam) {
        return getPasswordRegular();
    }

    /**
     * 可在没有任务队列的情况下调用
     */
    public static LoginEvent.PasswordRegularResult getPasswordRegular() {
        LoginEvent.PasswordRegularResult result = new LoginEvent.PasswordRegularResult();

        Method m = RestMethod.getMethodEx(GetRegular.class, "getRegular");
        RestMethod.RestResult res = LbRestMethodProxy.callLubanMethod(GetRegular.class, m);
        result.fill(res);
        if (result.isSucc) {
            result.regular = (LoginEvent.PasswordRegular) res.result;
            UserSession.getInstance().setPasswordRegular(result.regular);
        } else {
            UserSession.getInstance().setPasswordRegular(null);
        }
        return result;
    }


    public interface GetRegular {

        @ServerName("pds")
        @GET("rs/casLogin/login_password_regular")
        Call<LoginEvent.PasswordRegular> getRegular() throws Exception;

    }

}
