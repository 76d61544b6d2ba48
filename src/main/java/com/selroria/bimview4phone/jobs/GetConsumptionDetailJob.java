/*
 * Loads one consumption record by its String id and prepares its items for display. Each item gets
 * a fresh random UUID as consumptionId and a quantityStr formatted from its quantity. The call
 * goes through callMethod, and the branch checks result.isSucc after fill.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ConsumptionEntity.ConsumptionCustomItem;
import com.selroria.bimview4phone.events.ConsumptionEntity.ConsumptionDetail;
import com.selroria.bimview4phone.events.ConsumptionEntity.GetConsumptionDetailResult;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.text.DecimalFormat;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetConsumptionDetailJob extends ParamJob<GetConsumptionDetailResult> {

    public GetConsumptionDetailJob(String param) {
        super(param);
    }

    @Override
    protected GetConsumptionDetailResult doExecute(Object param) throws Throwable {
        GetConsumptionDetailResult result = new GetConsumptionDetailResult();

        // The id string fills the {id} path segment of the GET.
        RestResult netRes = LbRestMethodProxy.callMethod(Rest.class, RestMethod.getMethod(Rest.class, "getConsumptionDetail", param), param);
        result.fill(netRes);
        if (result.isSucc) {
            ConsumptionDetail consumptionDetail = (ConsumptionDetail) netRes.result;
            if (consumptionDetail.consumptionItemList != null) {
                // IDs are random on every fetch, so the same item gets a different consumptionId
                // each time the detail is loaded.
                for (ConsumptionCustomItem item: consumptionDetail.consumptionItemList) {
                    // 为每一项分配唯一的consumptionId
                    item.consumptionId = UUID.randomUUID().toString();

                    //格式化数量
                    DecimalFormat df = new DecimalFormat("###################.###########");
                    // The pattern has no grouping and up to 11 optional fraction digits, so
                    // trailing zeros drop: 12.50 becomes "12.5" and 3.0 becomes "3". A new
                    // formatter is built for each item.
                    item.quantityStr = df.format(item.quantity);
                }
            }

            // The detail is stored after its items have been rewritten in place.
            result.consumptionDetail = consumptionDetail;
        }

        return result;
    }



    /**
     * Private, so only this job builds calls against the detail endpoint.
     */
    private interface Rest {
        /**
         * 获取消耗量详情
         */
        @GET("rs/bvm/consumption/detail/{id}")
        Call<ConsumptionDetail> getConsumptionDetail(@Path("id") String id) throws Exception;
    }
}
