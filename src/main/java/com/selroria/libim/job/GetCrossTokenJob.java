/*
 * Requests a cross token with a GET from the server named pds and returns it as a string in the
 * result. Unlike the IM jobs, it adds no access-token header and calls the proxy through
 * callLubanMethod.
 */
package com.selroria.libim.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.GET;

public class GetCrossTokenJob extends ParamJob<IMEntity.GetCrossTokenResult> {

    public interface GetCrossToken {

        @ServerName("pds")
        @GET("rs/casLogin/crossToken")
        Call<String> getCrossToken() throws Exception;

    }


    public GetCrossTokenJob() {
        // The request takes no input, so the job parameter is null.
        super(null);
    }

    @Override
    protected IMEntity.GetCrossTokenResult doExecute(Object param) {
        IMEntity.GetCrossTokenResult result = new IMEntity.GetCrossTokenResult();
        Class restClass = GetCrossToken.class;
        // null parameter types select the no-argument getCrossToken declaration.
        Method method = RestMethod.getMethod(GetCrossToken.class, "getCrossToken", null);
        RestMethod.RestResult netRes = LbRestMethodProxy.callLubanMethod(restClass, method);
        result.fill(netRes);
        if (result.isSucc) {
            // crossToken is set only on success; it is the proxy's raw result read as a String.
            result.crossToken = (String) netRes.result;
        }

        return result;
    }

}
