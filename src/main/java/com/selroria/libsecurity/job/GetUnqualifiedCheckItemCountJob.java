/*
 * Requests the ranking of unqualified check item counts. The job stores extraParam and type, and
 * doExecute passes them with its common param to the public static execute, which can also be
 * called without queueing a job. execute builds a StatisticsSortAndTypeParam from the common
 * param, sets sort, size and groupType from extraParam, posts it with type in the path, and sets
 * the list only when the call succeeded.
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
 * 不合格数量排名（按部门/项目等分组统计不合格检查项数量）
 */
public class GetUnqualifiedCheckItemCountJob extends ParamJob<StatisticsEntity.GetUnqualifiedCheckItemCountResult> {

    /**
     * Holds the sort, size and grouping settings put into the request body. A null value makes
     * execute throw.
     */
    private StatisticsEntity.ExtraParam extraParam;
    /**
     * Fills the {type} path segment of the endpoint.
     */
    private String type;

    public GetUnqualifiedCheckItemCountJob(StatisticsEntity.StatisticsCommonParam param, StatisticsEntity.ExtraParam extraParam, String type) {
        super(param);
        this.extraParam = extraParam;
        this.type = type;
    }

    @Override
    protected StatisticsEntity.GetUnqualifiedCheckItemCountResult doExecute(Object param) {
        // The cast matches the type the constructor accepts.
        return execute((StatisticsEntity.StatisticsCommonParam) param, extraParam, type);
    }

    /**
     * extraParam gives sort, size and the grouping level (groupType); type fills the {type} path segment.
     */
    public static StatisticsEntity.GetUnqualifiedCheckItemCountResult execute(StatisticsEntity.StatisticsCommonParam param, StatisticsEntity.ExtraParam extraParam, String type) {
        StatisticsEntity.GetUnqualifiedCheckItemCountResult result = new StatisticsEntity.GetUnqualifiedCheckItemCountResult();
        // The body starts from the common filter param, and the ranking fields are then set on it.
        StatisticsEntity.StatisticsSortAndTypeParam body = new StatisticsEntity.StatisticsSortAndTypeParam(param);
        // A null extraParam throws NullPointerException here, before any request is sent.
        body.sort = extraParam.sort;
        body.size = extraParam.size;
        body.groupType = extraParam.groupType;
        // The method name and the two parameter classes must match the
        // getUnqualifiedCheckItemCount declaration below.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(GetUnqualifiedCheckItemCount.class,
                RestMethod.getMethodEx(GetUnqualifiedCheckItemCount.class, "getUnqualifiedCheckItemCount", StatisticsEntity.StatisticsSortAndTypeParam.class, String.class),
                body, type);
        result.fill(netRes);
        if (result.isSucc) {
            // This is a raw cast. Per the interface, the elements are
            // StatisticsCommonGroup<String>, and the list stays unset on failure.
            result.unqualifiedCheckItemCountList = (List) netRes.result;
        }
        return result;
    }

    /**
     * POST endpoint: the sort and type body is the payload, and type fills the path.
     */
    public interface GetUnqualifiedCheckItemCount {
        @POST("rs/check/data/{type}/rankUnqualifiedCount")
        @ServerName("BuilderCommonBusinessdata")
        Call<List<StatisticsEntity.StatisticsCommonGroup<String>>> getUnqualifiedCheckItemCount(@Body StatisticsEntity.StatisticsSortAndTypeParam param,
                                                                                                @Path("type") String type) throws Exception;
    }
}
