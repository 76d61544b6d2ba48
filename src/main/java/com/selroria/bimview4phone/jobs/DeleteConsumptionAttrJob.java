/*
 * Deletes consumption attributes by POSTing a DeleteConsumptionAttrArg to the "LBBV" server. The
 * REST method is found by name on the `DeleteConsumptionAttr` interface and sent through the
 * shared proxy. The call status is copied into the result. Only a successful call passes the
 * requested ids back on the result.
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

public class DeleteConsumptionAttrJob extends ParamJob<ConsumptionEntity.DeleteConsumptionAttrResult> {

    @SuppressWarnings("unused")
    public DeleteConsumptionAttrJob(ConsumptionEntity.DeleteConsumptionAttrArg param) {
        super(param);
    }

    @Override
    protected ConsumptionEntity.DeleteConsumptionAttrResult doExecute(Object _param) throws Throwable {
        ConsumptionEntity.DeleteConsumptionAttrArg attrArg = (ConsumptionEntity.DeleteConsumptionAttrArg) _param;
        ConsumptionEntity.DeleteConsumptionAttrResult result = new ConsumptionEntity.DeleteConsumptionAttrResult();

        Method method = RestMethod.getMethod(DeleteConsumptionAttr.class, "deleteattr", attrArg);
        RestMethod.RestResult restResult = LbRestMethodProxy.callMethodV2(DeleteConsumptionAttr.class, method, attrArg);

        result.fill(restResult);

        // On failure ids stays unset, so a non-null ids means the server accepted the delete.
        if (restResult.isSucc) {
            result.ids = attrArg.ids;
        }

        return result;
    }

    /**
     * The delete is a POST with a body, not an HTTP DELETE, so a list of ids can be sent in one
     * request.
     */
    public interface DeleteConsumptionAttr {
        @POST("rs/bvm/consumptionattr/delete")
        @ServerName("LBBV")
        Call<ResponseBody> deleteattr(@Body ConsumptionEntity.DeleteConsumptionAttrArg param) throws Exception;
    }
}
