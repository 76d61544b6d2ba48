/*
 * Posts a GetTjQdDimArg to the listTjqdInfo endpoint and returns the QdDim list it gets back
 * inside a GetQdDimResult. The job path only casts its parameter in doExecute and hands it to the
 * static queryQdDim, which other code can also call directly without running a job.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description: 查询统计清单维度
 *
 */
public class GetTjQdDimJob extends ParamJob<ConsumptionEntity.GetQdDimResult> {

    //region Servlet interface
    public interface GetQdDim {

        /**
         * 查询统计清单维度
         */
        @POST("rs/bvm/consumption/jsxm/listTjqdInfo")
        Call<List<ConsumptionEntity.QdDim>> getqddimlist(@Body ConsumptionEntity.GetTjQdDimArg arg) throws Exception;

    }
    //endregion


    /* public */

    public GetTjQdDimJob(Object inParam) {
        super(inParam);
    }


    /* extends */

    @Override
    protected ConsumptionEntity.GetQdDimResult doExecute(Object inputParam) throws Throwable {
        return queryQdDim((ConsumptionEntity.GetTjQdDimArg) inputParam);
    }


    public static ConsumptionEntity.GetQdDimResult queryQdDim(ConsumptionEntity.GetTjQdDimArg arg) {
        ConsumptionEntity.GetQdDimResult result = new ConsumptionEntity.GetQdDimResult();

        // The method is looked up by the runtime class of arg, so arg must be non-null; a null arg
        // throws NullPointerException here, before any request is sent.
        Method method = RestMethod.getMethodEx(GetQdDim.class, "getqddimlist", arg.getClass());
        RestMethod.RestResult rr = LbRestMethodProxy.callMethodV2(GetQdDim.class, method, arg);

        // fill runs whether or not the call succeeded; qdDimList is set only on success and
        // otherwise keeps its default.
        result.fill(rr);
        if (rr.isSucc) {
            // The cast expects the converter to have produced an ArrayList; any other List
            // implementation would throw ClassCastException here.
            result.qdDimList = (ArrayList<ConsumptionEntity.QdDim>) rr.result;
        }
        return result;
    }
}
