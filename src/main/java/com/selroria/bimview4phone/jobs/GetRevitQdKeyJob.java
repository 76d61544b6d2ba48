/*
 * Sends the arg held in a GetRevitQdKeyParam as the body of a POST to the RevitQdKey endpoint, and
 * returns the list of key strings from the reply. doExecute resolves getRevitQdKey by reflection,
 * calls it through LbRestMethodProxy.callMethod, and fills the returned status into the result.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetRevitQdKeyJob extends ParamJob<ConsumptionEntity.GetRevitQdKeyResult> {

    public GetRevitQdKeyJob(ConsumptionEntity.GetRevitQdKeyParam param) {
        super(param);
    }

    public interface GetRevitQdKey {
        @POST("rs/bvm/consumption/RevitQdKey")
        retrofit2.Call<List<String>> getRevitQdKey(@Body ConsumptionEntity.GetRevitQdKeyArg param) throws Exception;
    }

    @Override
    protected ConsumptionEntity.GetRevitQdKeyResult doExecute(Object o) throws Throwable {
        // Only param.arg is sent; the rest of the parameter object goes no further than this job.
        ConsumptionEntity.GetRevitQdKeyParam param = (ConsumptionEntity.GetRevitQdKeyParam) o;
        ConsumptionEntity.GetRevitQdKeyResult result = new ConsumptionEntity.GetRevitQdKeyResult();
        Class<GetRevitQdKey> resultClazz = GetRevitQdKey.class;
        Method method = RestMethod.getMethod(GetRevitQdKey.class, "getRevitQdKey", param.arg);
        RestResult netRes = LbRestMethodProxy.callMethod(resultClazz, method, param.arg);
        result.fill(netRes);
        if (netRes.isSucc) {
            // On success the whole original parameter is echoed back on the result together with
            // the keys. On failure neither field is assigned.
            result.param = param;
            result.revitQdKeys = (ArrayList<String>) netRes.result;
        }
        return result;
    }

}
