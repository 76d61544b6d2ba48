/*
 * Loads the operation history for one consumption item. The String id passed to the constructor is
 * substituted into the csId path segment of a GET request, and the returned list is attached to a
 * GetConsumptionOperationEvent.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetConsumptionOperationEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 查看耗材的历史用量
 */
public class GetConsumptionOperationJob extends ParamJob<GetConsumptionOperationEvent> {
    public GetConsumptionOperationJob(Object param) {
        super(param);
    }

    @Override
    protected GetConsumptionOperationEvent doExecute(Object o) throws Throwable {
        GetConsumptionOperationEvent result = new GetConsumptionOperationEvent();

        // The parameter must be a String; any other type fails this cast with a
        // ClassCastException.
        String param = (String) o;
        // The method is found by the name "getConsumptionOperation", which must match the Rest
        // declaration below.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(Rest.class, RestMethod.getMethod(Rest.class, "getConsumptionOperation", param), param);
        result.fill(netRes);
        if (result.isSucc) {
            result.consumpOperationInfoList = (List<GetConsumptionOperationEvent.ConsumptionOperationInfo>) netRes.result;
        }

        return result;
    }

    private interface Rest {
        @GET("rs/bvm/consumption/operation/{csId}")
        Call<List<GetConsumptionOperationEvent.ConsumptionOperationInfo>> getConsumptionOperation(@Path("csId") String param) throws Exception;
    }
}
