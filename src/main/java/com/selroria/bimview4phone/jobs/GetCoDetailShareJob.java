/*
 * Fetches the share details of a collaboration by coid from the bimco server. The constructor
 * accepts any Object, but doExecute casts it to String, so the param must be the coid string. On
 * success the details go into result. On failure errMsg holds the server's message, or a fixed
 * fallback when the server gave none.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.libmodulebridge.events.GetCoDetailShareEvent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetCoDetailShareJob extends ParamJob<GetCoDetailShareEvent> {

    public GetCoDetailShareJob(Object param) {
        super(param);
    }

    public interface Rest {
        @ServerName("bimco")
        @GET("rs/co/getCoShareDetails/{coid}")
        Call<GetCoDetailShareEvent.CoShareDetails> getCoShareDetails(@Path("coid") String routineStationId) throws Exception;
    }


    @Override
    protected GetCoDetailShareEvent doExecute(Object param) throws Throwable {
        GetCoDetailShareEvent event = new GetCoDetailShareEvent();
        String coid = (String) param;

        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(Rest.class,
                RestMethod.getMethod(Rest.class, "getCoShareDetails", coid),
                coid);

        event.fill(netRes);

        if (event.isSucc) {
            event.result = (GetCoDetailShareEvent.CoShareDetails) netRes.result;
        } else {
            // The fallback ensures the event carries a non-null errMsg whenever the call fails.
            if (netRes.errMsg == null) {
                event.errMsg = "获取分享协作详情信息失败";
            } else {
                event.errMsg = netRes.errMsg;
            }
        }

        return event;
    }

}
