/*
 * Reports a scanned QR code token to the myluban web service with a GET request. On success it
 * returns the same token in the result.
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
 * @description: 扫码登录web端
 */

public class WebLoginJob extends ParamJob<WebLoginEntity.WebLoginResult> {

    public WebLoginJob(String param) {
        super(param);
    }

    @Override
    protected WebLoginEntity.WebLoginResult doExecute(Object param) throws Throwable {
        WebLoginEntity.WebLoginResult result = new WebLoginEntity.WebLoginResult();
        Class<MyLubanWebLogin> clazz = MyLubanWebLogin.class;
        Method method = RestMethod.getMethod(clazz, "webLogin", (String) param);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLWebMethod(clazz, method, (String) param);
        result.fill(netRes);
        if (result.isSucc) {
            // The token comes from the job's own argument, not from the String the server returns,
            // which is not read here.
            result.token = (String) param;
        }
        return result;
    }

    public static interface MyLubanWebLogin {

        /**
         * The token fills the path segment, and the trailing 5 is a fixed part of the route, the
         * same on every call.
         */
        @ServerName("myluban")
        @GET("rest/qrcodelogin/qrcode/qrshare/{token}/5")
        Call<String> webLogin(@Path("token") String token) throws Exception;
    }
}
