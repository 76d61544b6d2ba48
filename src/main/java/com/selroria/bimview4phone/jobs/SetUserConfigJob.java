/*
 * Sends a string-to-string config map as the PUT body to rs/co/config on the bimco server, and
 * after success derives isSendMs from the map's blockStatus entry. The input parameter must be a
 * Map<String, String>, because it is both sent as the request body and read back afterwards.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.UserConfigEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;

public class SetUserConfigJob extends ParamJob<UserConfigEvent.SetConfigRes> {

    public SetUserConfigJob(Object inParams) {
        super(inParams);
    }


    @Override
    protected UserConfigEvent.SetConfigRes doExecute(Object inputParam) throws Throwable {
        UserConfigEvent.SetConfigRes res = new UserConfigEvent.SetConfigRes();
        // Looking the method up by Map.class matches the declared body type of setUserConfig.
        final Method method = RestMethod.getMethod(Rest.class, "setUserConfig", Map.class);
        final RestMethod.RestResult restResult = LbRestMethodProxy.callMethod(Rest.class, method, inputParam);

        res.fill(restResult);

        if (res.isSucc) {
            Map<String, String> configMap = (Map<String, String>) inputParam;
            // isSendMs is true only for the exact string true, so TRUE or 1 give false. The map
            // must hold a blockStatus key, since a missing key makes get return null and equals
            // then throws.
            res.isSendMs = configMap.get("blockStatus").equals("true");
        }

        return res;
    }


    /* Service interface */
    public interface Rest {
        @ServerName("bimco")
        @PUT("rs/co/config")
        Call<ResponseBody> setUserConfig(@Body Map<String, String> configMap) throws Exception;
    }
}
