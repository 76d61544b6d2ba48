/*
 * Fetches a ranking of unqualified check subentries for one statistics type from the
 * BuilderCommonBusinessdata service. doExecute casts the job's stored parameter and passes it to
 * the static execute, together with the extraParam and type fields set by the constructor; execute
 * can also be called directly. execute copies sort and size into a StatisticsSortParam built from
 * the common parameter. It then calls the Retrofit interface through LbRestMethodProxy, with type
 * filling the {type} path segment, and copies the returned list into the result only on success.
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
 * 不合格检查项排名
 */
public class GetUnqualifiedCheckItemRankJob extends ParamJob<StatisticsEntity.GetUnqualifiedCheckItemRankResult> {

    private StatisticsEntity.ExtraParam extraParam;
    private String type;

    public GetUnqualifiedCheckItemRankJob(StatisticsEntity.StatisticsCommonParam param, StatisticsEntity.ExtraParam extraParam, String type) {
        super(param);
        this.extraParam = extraParam;
        this.type = type;
    }

    @Override
    protected StatisticsEntity.GetUnqualifiedCheckItemRankResult doExecute(Object param) {
        return execute((StatisticsEntity.StatisticsCommonParam) param, extraParam, type);
    }

    public static StatisticsEntity.GetUnqualifiedCheckItemRankResult execute(StatisticsEntity.StatisticsCommonParam param, StatisticsEntity.ExtraParam extraParam, String type) {
        final StatisticsEntity.GetUnqualifiedCheckItemRankResult result = new StatisticsEntity.GetUnqualifiedCheckItemRankResult();

        StatisticsEntity.StatisticsSortParam sortParam = new StatisticsEntity.StatisticsSortParam(param);
        // extraParam must not be null, otherwise this line throws before any request is made.
        sortParam.sort = extraParam.sort;
        sortParam.size = extraParam.size;
        // getMethodEx finds the interface method by its name and parameter types, so renaming
        // getUnqualifiedCheckItemRank or changing its parameters must be matched in this string
        // and class list.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(GetUnqualifiedCheckItemRank.class,
                RestMethod.getMethodEx(GetUnqualifiedCheckItemRank.class, "getUnqualifiedCheckItemRank", StatisticsEntity.StatisticsSortParam.class, String.class),
                sortParam, type);
        result.fill(netRes);
        // On failure unqualifiedCheckItemRankList stays null, so readers check isSucc first.
        if (result.isSucc) {
            // The list is taken as a raw List; the interface declares its elements as
            // StatisticsCommonGroup<String>.
            result.unqualifiedCheckItemRankList = (List) netRes.result;
        }

        return result;
    }

    public interface GetUnqualifiedCheckItemRank {
        @POST("rs/check/data/{type}/rankCheckSubentry")
        @ServerName("BuilderCommonBusinessdata")
        Call<List<StatisticsEntity.StatisticsCommonGroup<String>>> getUnqualifiedCheckItemRank(@Body StatisticsEntity.StatisticsSortParam param,
                                                                                               @Path("type") String type) throws Exception;
    }
}
