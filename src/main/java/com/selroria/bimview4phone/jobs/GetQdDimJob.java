/*
 * Fetches the QdDim entries for one project, floor, component class and sub-class, sending all
 * four values as path segments of a GET to the LBBV server. fetchQdDim resolves getqddimlist from
 * the runtime classes of the four argument fields. It passes the same four values, in the same
 * order, to LbRestMethodProxy.callMethodV2. doExecute only casts and delegates.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetQdDimJob extends ParamJob<ConsumptionEntity.GetQdDimResult> {

    public GetQdDimJob(ConsumptionEntity.GetQdDimArg arg) {
        super(arg);
    }

    public interface GetQdDim {
        @ServerName("LBBV")
        @GET("rs/bvm/consumption/jsxm/{ppId}/{floor}/{compClass}/{subCompClass}")
        retrofit2.Call<List<ConsumptionEntity.QdDim>> getqddimlist(@Path("ppId") Integer ppId, @Path("floor") String floor, @Path("compClass") String compClass, @Path("subCompClass") String subCompClass) throws Exception;
    }

    @Override
    protected ConsumptionEntity.GetQdDimResult doExecute(Object param) throws Throwable {
        ConsumptionEntity.GetQdDimArg arg = (ConsumptionEntity.GetQdDimArg) param;
        return fetchQdDim(arg);
    }

    public static ConsumptionEntity.GetQdDimResult fetchQdDim(ConsumptionEntity.GetQdDimArg arg) {
        ConsumptionEntity.GetQdDimResult dimResult = new ConsumptionEntity.GetQdDimResult();
        Class<GetQdDim> resultClazz = GetQdDim.class;
        // The lookup uses each field's getClass(), so a null ppId, floor, compClass or
        // subCompClass throws NullPointerException here, before any request is sent.
        java.lang.reflect.Method method = RestMethod.getMethodEx(GetQdDim.class, "getqddimlist",
                arg.ppId.getClass(), arg.floor.getClass(), arg.compClass.getClass(), arg.subCompClass.getClass());
        // The argument order must match the interface's path parameters: ppId, floor, compClass,
        // subCompClass.
        RestResult restResult = LbRestMethodProxy.callMethodV2(resultClazz, method,
                arg.ppId, arg.floor, arg.compClass, arg.subCompClass);
        dimResult.fill(restResult);
        if (restResult.isSucc) {
            // qdDimList is assigned only on success. On failure only the status copied by fill
            // describes the outcome.
            dimResult.qdDimList = (ArrayList<ConsumptionEntity.QdDim>) restResult.result;
        }
        return dimResult;
    }
}
