/*
 * Posts a changed consumption or fixed-quantity attribute to the LBBV server. On success it hands
 * the argument it sent back in the result.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 更改消耗量/定量 属性值
 */
public class UpdateConsumptionAttrJob extends ParamJob<ConsumptionEntity.UpdateConsumptionAttrResult> {

    /**
     * The parameter is typed as Object, but doExecute casts it to UpdateConsumptionAttrArg, so any
     * other type fails with ClassCastException when the job runs.
     */
    public UpdateConsumptionAttrJob(Object param) {
        super(param);
    }

    @Override
    protected ConsumptionEntity.UpdateConsumptionAttrResult doExecute(Object param) throws Throwable {
        ConsumptionEntity.UpdateConsumptionAttrArg attrArg = (ConsumptionEntity.UpdateConsumptionAttrArg) param;
        ConsumptionEntity.UpdateConsumptionAttrResult result = new ConsumptionEntity.UpdateConsumptionAttrResult();
        Class<UpdateConsumptionAttr> clazz = UpdateConsumptionAttr.class;
        // The string must match the name of the interface method below.
        Method method = RestMethod.getMethod(UpdateConsumptionAttr.class, "updateattr", attrArg);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(clazz, method, attrArg);
        result.fill(netRes);
        if (netRes.isSucc) {
            // attrArg is set only on success and stays unset on failure.
            result.attrArg = attrArg;
        }
        return result;
    }

    public interface UpdateConsumptionAttr {
        @ServerName("LBBV")
        @POST("rs/bvm/consumptionattr/update")
        Call<ResponseBody> updateattr(@Body ConsumptionEntity.UpdateConsumptionAttrArg arg) throws Exception;
    }
}
