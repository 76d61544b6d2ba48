/*
 * Fetches the share URL info for a collaboration id from the bimco server. doExecute casts its
 * param to the coid string, sends it as the path segment, and copies the call status into the
 * event through fill. The result is set only on success; on failure it stays unset, and errMsg is
 * whatever fill copied.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetCoShareUrlEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetCoShareUrlJob extends ParamJob<GetCoShareUrlEvent> {

    public GetCoShareUrlJob(String param) {
        super(param);
    }

    public interface Rest {
        @ServerName("bimco")
        @GET("rs/co/getShareUrl/{coid}")
        Call<GetCoShareUrlEvent.CoShareInfo> getShareInfo(@Path("coid") String coid) throws Exception;
    }

    @Override
    protected GetCoShareUrlEvent doExecute(Object param) throws Throwable {
        String coid = (String) param;
        GetCoShareUrlEvent event = new GetCoShareUrlEvent();
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(Rest.class,
                RestMethod.getMethod(Rest.class, "getShareInfo", coid),
                coid);

        event.fill(netRes);
        if(event.isSucc){
            event.result = (GetCoShareUrlEvent.CoShareInfo) netRes.result;
        }
        return event;
    }
}
