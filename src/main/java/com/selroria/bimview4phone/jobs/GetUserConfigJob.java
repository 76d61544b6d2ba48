/*
 * Fetches the user's config as a string-to-string map with a GET to rs/co/config on the server
 * named bimco, and returns it inside a UserConfigRes. doExecute ignores its input parameter
 * because the request takes no arguments.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.UserConfigEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;

public class GetUserConfigJob extends ParamJob<UserConfigEvent.UserConfigRes> {

    public GetUserConfigJob(Object inParams) {
        super(inParams);
    }


    @Override
    protected UserConfigEvent.UserConfigRes doExecute(Object inputParam) throws Throwable {
        UserConfigEvent.UserConfigRes config = new UserConfigEvent.UserConfigRes();
        // getUserConfig declares no parameters, so null is passed as the parameter spec and
        // callMethod gets no call arguments.
        final Method method = RestMethod.getMethod(Rest.class, "getUserConfig", null);
        final RestMethod.RestResult restResult = LbRestMethodProxy.callMethod(Rest.class, method);

        config.fill(restResult);

        if (restResult.isSucc) {
            // configMap stays unset when the request fails, so readers must check isSucc before
            // using it.
            config.configMap = (Map<String, String>) restResult.result;
        }

        return config;
    }


    /* Service interface */
    public interface Rest {
        @ServerName("bimco")
        @GET("rs/co/config")
        Call<Map<String, String>> getUserConfig() throws Exception;
    }
}
