/*
 * Requests the ranking of reform completion rates. The job stores extraParam and type, and
 * doExecute passes them with its common param to the public static execute. GetReformStatisticsJob
 * also calls execute directly to fill one section of its combined statistics. execute builds a
 * StatisticsSortAndTypeParam from the common param, sets sort, size and groupType from extraParam,
 * posts it, and sets the list only on success.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.StatisticsEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 整改完成率排名
 */
public class GetReformRateRankJob extends ParamJob<StatisticsEntity.GetReformRateRankResult> {

    /**
     * Holds the sort, size and grouping settings copied into every request body. It must not be
     * null.
     */
    private StatisticsEntity.ExtraParam extraParam;
    /**
     * Fills the {type} path segment of the endpoint.
     */
    private String type;

    public GetReformRateRankJob(StatisticsEntity.StatisticsCommonParam param, StatisticsEntity.ExtraParam extraParam, String type) {
        super(param);
        this.extraParam = extraParam;
        this.type = type;
    }

    @Override
    protected StatisticsEntity.GetReformRateRankResult doExecute(Object param) {
        // The cast matches the type the constructor accepts.
        return execute((StatisticsEntity.StatisticsCommonParam) param, extraParam, type);
    }

    /**
     * extraParam gives sort, size and the grouping level (groupType); type fills the {type} path segment.
     */
    public static StatisticsEntity.GetReformRateRankResult execute(StatisticsEntity.StatisticsCommonParam param, StatisticsEntity.ExtraParam extraParam, String type) {
        StatisticsEntity.GetReformRateRankResult result = new StatisticsEntity.GetReformRateRankResult();
        // The body starts from the common filter param, and the three ranking fields are then set
        // on top of it.
        StatisticsEntity.StatisticsSortAndTypeParam body = new StatisticsEntity.StatisticsSortAndTypeParam(param);
        // A null extraParam throws NullPointerException here, before any request is made.
        body.sort = extraParam.sort;
        body.size = extraParam.size;
        body.groupType = extraParam.groupType;
        // The method name and the two parameter classes must match the getReformRateRank
        // declaration below.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(GetReformRateRank.class,
                RestMethod.getMethodEx(GetReformRateRank.class, "getReformRateRank", StatisticsEntity.StatisticsSortAndTypeParam.class, String.class),
                body, type);
        result.fill(netRes);
        if (result.isSucc) {
            // This is a raw cast. Per the interface, the elements are
            // StatisticsDoubleCommonGroup<String>, and the list stays unset on failure.
            result.reformRateRankList = (List) netRes.result;
        }
        return result;
    }

    /**
     * POST endpoint: the sort and type body is the JSON payload, and type fills the path.
     */
    public interface GetReformRateRank {
        @POST("reform/data/{type}/rankReformRate")
        @ServerName("LBprocess")
        Call<List<StatisticsEntity.StatisticsDoubleCommonGroup<String>>> getReformRateRank(@Body StatisticsEntity.StatisticsSortAndTypeParam param,
                                                                                        @Path("type") String type) throws Exception;
    }
}
