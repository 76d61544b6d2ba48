/*
 * Posts a GetConsumptionDynamicListParam to the consumption dynamic-list endpoint and returns the
 * server's entries unchanged. Like the detail job, it uses callMethod and branches on
 * result.isSucc after fill rather than on netRes.isSucc.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ConsumptionEntity.ConsumptionDynamicInfo;
import com.selroria.bimview4phone.events.ConsumptionEntity.GetConsumptionDynamicListParam;
import com.selroria.bimview4phone.events.ConsumptionEntity.GetConsumptionDynamicListResult;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetConsumptionDynamicListJob extends ParamJob<GetConsumptionDynamicListResult> {

    public GetConsumptionDynamicListJob(GetConsumptionDynamicListParam param) {
        super(param);

    }

    @Override
    protected GetConsumptionDynamicListResult doExecute(Object param) throws Throwable {

        GetConsumptionDynamicListResult result = new GetConsumptionDynamicListResult();

        // The parameter is cast twice, for method lookup and as the body, so any other type throws
        // ClassCastException.
        RestResult netRes = LbRestMethodProxy.callMethod(GetConsumptionDynamicList.class, RestMethod.getMethod(GetConsumptionDynamicList.class, "getConsumptionDynamicList", (GetConsumptionDynamicListParam) param), (GetConsumptionDynamicListParam) param);
        result.fill(netRes);
        if (result.isSucc) {
            // The list is assigned as returned, with no copying, filtering or null check; on
            // failure it stays unset.
            result.consumptionDynamicList = (List<ConsumptionDynamicInfo>) netRes.result;
        }

        return result;
    }

    /**
     * The param object is serialized as the POST body.
     */
    public interface GetConsumptionDynamicList {
        /**
         * 获取消耗量动态列表
         */
        @POST("rs/bvm/consumption/listconsumptiondynamicByGroups")
        Call<List<ConsumptionDynamicInfo>> getConsumptionDynamicList(@Body GetConsumptionDynamicListParam param) throws Exception;
    }
}
