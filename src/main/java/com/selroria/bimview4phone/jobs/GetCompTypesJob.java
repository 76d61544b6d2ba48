/*
 * Posts a CompConditionParam to the bimco floorCompClassList endpoint and returns the node list in
 * the event on success. The parameter is passed uncast to the proxy, and fill copies the call's
 * outcome into the event before the list is read.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetComptypesEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetCompTypesJob extends ParamJob<GetComptypesEvent> {

    public GetCompTypesJob(GetComptypesEvent.CompConditionParam param) {
        super(param);
    }

    @Override
    protected GetComptypesEvent doExecute(Object param) throws Throwable {
        GetComptypesEvent event = new GetComptypesEvent();
        // param is handed to getMethod as the runtime object to locate getFloorCompClassList, so
        // it must be a CompConditionParam.
        RestResult netRes = LbRestMethodProxy.callMethodV2(Rest.class, RestMethod.getMethod(Rest.class, "getFloorCompClassList", param), param);
        event.fill(netRes);
        if (netRes.isSucc) {
            // On failure result is left unset, and only the fields filled from netRes describe the
            // error.
            event.result = (List<GetComptypesEvent.Node>) netRes.result;
        }
        return event;
    }

    public interface Rest {
        /**
         * 获取楼层构件类型列表
         */
        @POST("rs/co/floorCompClassList")
        @ServerName("bimco")
        Call<List<GetComptypesEvent.Node>> getFloorCompClassList(@Body GetComptypesEvent.CompConditionParam param) throws Exception;
    }
}
