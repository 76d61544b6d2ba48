/*
 * Requests the app key for the Rong messaging service from the IM server with a parameterless GET
 * and returns it as a String in the result. The job takes no parameter and sends no access token.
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

/**
 * Description : 获取融云通信的AppKey
 */
public class GetRongAppKeyJob extends ParamJob<IMEntity.GetRongAppKeyResult> {

    public GetRongAppKeyJob() {
        super(null);
    }

    /* (non-Javadoc)
     * @see com.selroria.lubanmobile.job.ParamJob#doExecute(java.lang.Object)
     */
    @Override
    protected IMEntity.GetRongAppKeyResult doExecute(Object param) {
        IMEntity.GetRongAppKeyResult result = new IMEntity.GetRongAppKeyResult();

        // The null argument list matches getRongAppKey, which takes no parameters.
        Method method = RestMethod.getMethod(GetRongAppKey.class,
                "getRongAppKey",
                // argument of method
                null);
        // Unlike most jobs here, no access_token header is built; the call uses the header-less
        // proxy method.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(GetRongAppKey.class, method);
        result.fill(netRes);
        // appKey is set only when the call succeeded; otherwise it keeps its default.
        if (result.isSucc) {
            result.appKey = (String)netRes.result;
        }

        return result;
    }

    // rest method of GetRongAppKey
    public interface GetRongAppKey {
        @ServerName("LubanIMAPServer")
        @GET("rest/appkey")
        Call<String> getRongAppKey()
                throws Exception;
    }
}
