/*
 * Fetches per-day counts of check sub-items by POSTing a statistics query to the
 * groupCountCheckSubentryByDay endpoint for a given type. doExecute only delegates to the static
 * execute, which can also be called directly with a param and type without running a job.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.StatisticsEntity.CheckItemByDay;
import com.selroria.libsecurity.jobparam.StatisticsEntity.GetCheckItemByDayResult;
import com.selroria.libsecurity.jobparam.StatisticsEntity.StatisticsCommonParam;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 按天统计检查子项
 */

public class GetCheckItemByDayJob extends ParamJob<GetCheckItemByDayResult> {

    /**
     * Fills the {type} path segment of the statistics request.
     */
    private String type;

    public GetCheckItemByDayJob(StatisticsCommonParam param,String type) {
        super(param);
        this.type = type;
    }

    @Override
    protected GetCheckItemByDayResult doExecute(Object param) {
       return execute((StatisticsCommonParam)param,type);
    }

    /**
     * Builds a fresh result on each call, so calls share no state. The name and classes given to
     * getMethodEx must match the GetCheckItemByDay declaration.
     */
    public static GetCheckItemByDayResult execute(final StatisticsCommonParam param,String type) {

        GetCheckItemByDayResult result = new GetCheckItemByDayResult();

        RestMethod.RestResult res = LbRestMethodProxy.callMLCenterMethod(
                GetCheckItemByDay.class,
                RestMethod.getMethodEx(GetCheckItemByDay.class, "getCheckItemByDay", StatisticsCommonParam.class,String.class),
                param, type);

        result.fill(res);
        // checkItemList is set only when fill reports success. On failure it keeps whatever
        // GetCheckItemByDayResult starts with.
        if (result.isSucc)
            result.checkItemList= (List<CheckItemByDay>) (res.result);

        return result;
    }

    public interface GetCheckItemByDay {
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/check/data/{type}/groupCountCheckSubentryByDay")
        Call<List<CheckItemByDay>> getCheckItemByDay(@Body StatisticsCommonParam param, @Path("type") String type) throws Exception;
    }
}
