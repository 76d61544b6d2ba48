/*
 * Creates a consumption attribute by POSTing the argument to the "LBBV" server. The job looks up
 * the `createattr` method on the `CreateConsumptionAttr` interface and sends it through the shared
 * REST proxy. It copies the call status into the result. On success it stores the response body
 * text as the new id.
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

public class CreateConsumptionAttrJob extends ParamJob<ConsumptionEntity.CreateConsumptionAttrResult> {

    public CreateConsumptionAttrJob(ConsumptionEntity.CreateConsumptionAttrArg param) {
        super(param);
    }

    @Override
    protected ConsumptionEntity.CreateConsumptionAttrResult doExecute(Object _param) throws Throwable {
        ConsumptionEntity.CreateConsumptionAttrArg arg = (ConsumptionEntity.CreateConsumptionAttrArg) _param;
        ConsumptionEntity.CreateConsumptionAttrResult result = new ConsumptionEntity.CreateConsumptionAttrResult();

        Method method = RestMethod.getMethod(CreateConsumptionAttr.class, "createattr", arg);
        RestMethod.RestResult restResult = LbRestMethodProxy.callMethodV2(CreateConsumptionAttr.class, method, arg);

        result.fill(restResult);
        // Success is read from restResult directly, not from the result filled above.
        if (restResult.isSucc) {
            ResponseBody ResultBody = (ResponseBody) restResult.result;
            // The whole body is the id, decoded with the platform default charset.
            String json = new String(ResultBody.bytes());
            result.id = json;
        }

        // The argument is attached whether or not the call succeeded, so a handler can see what
        // was requested even on failure.
        result.attrArg = arg;
        return result;
    }

    public interface CreateConsumptionAttr {

        @POST("rs/bvm/consumptionattr/create")
        @ServerName("LBBV")
        Call<ResponseBody> createattr(@Body ConsumptionEntity.CreateConsumptionAttrArg param) throws Exception;
    }

}
