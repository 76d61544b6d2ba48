/*
 * Asks the myluban web service to cancel a QR code web login, passing the token as a path segment
 * of a GET request.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.WebLoginEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * @description: 取消访问web端登录
 */

public class WebLoginCancelJob extends ParamJob<WebLoginEntity.WebLoginCancelResult> {

    /**
     * The parameter is typed as Object, but doExecute casts it to String, so any other type throws
     * ClassCastException when the job runs.
     */
    public WebLoginCancelJob(Object param) {
        super(param);
    }

    @Override
    protected WebLoginEntity.WebLoginCancelResult doExecute(Object param) throws Throwable {
        WebLoginEntity.WebLoginCancelResult result = new WebLoginEntity.WebLoginCancelResult();
        Class<WebLoginCancel> clazz = WebLoginCancel.class;
        Method method = RestMethod.getMethod(clazz, "webLoginCancel", (String) param);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLWebMethod(clazz, method, (String) param);
        // The server answers with a Boolean, but netRes.result is not read here, so the value of
        // that answer is not checked by this job.
        result.fill(netRes);
        return result;
    }

    public static interface WebLoginCancel {

        @ServerName("myluban")
        @GET("rest/qrcodelogin/qrcode/cancle/{token}")
        Call<Boolean> webLoginCancel(@Path("token") String token) throws Exception;
    }

}
