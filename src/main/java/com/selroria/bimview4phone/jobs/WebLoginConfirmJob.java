/*
 * Confirms a QR code web login by posting the authorize info to the myluban web service through
 * callMLWebMethod.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.WebLoginEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @description: 扫码确认登录web端
 */

public class WebLoginConfirmJob extends ParamJob<WebLoginEntity.WebLoginConfirmResult> {

    public WebLoginConfirmJob(WebLoginEntity.AuthorizeInfo param) {
        super(param);
    }

    @Override
    protected WebLoginEntity.WebLoginConfirmResult doExecute(Object param) throws Throwable {
        WebLoginEntity.AuthorizeInfo authorizeInfo = (WebLoginEntity.AuthorizeInfo) param;
        WebLoginEntity.WebLoginConfirmResult result = new WebLoginEntity.WebLoginConfirmResult();
        Class<WebLoginConfirm> clazz = WebLoginConfirm.class;
        // The lookup uses the string name and the argument, so the string must match the interface
        // method below.
        Method method = RestMethod.getMethod(clazz, "webLoginConfirm", authorizeInfo);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLWebMethod(clazz, method, authorizeInfo);
        // The server answers with a Boolean, but netRes.result is not read here, so the job does
        // not look at a false reply.
        result.fill(netRes);
        return result;
    }

    public static interface WebLoginConfirm {

        @ServerName("myluban")
        @POST("rest/qrcodelogin/qrcode/authorize")
        Call<Boolean> webLoginConfirm(@Body WebLoginEntity.AuthorizeInfo authorizeInfo) throws Exception;
    }
}
