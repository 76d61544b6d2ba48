/*
 * Gathers check statistics for one module type by running seven requests one after another on the
 * job thread. Three go through other jobs' static execute methods, and four go through the
 * CheckStatistics interface via group(). Each part's success flag and list are copied onto a
 * single result, and keepMsg keeps the first unhandled error message. The overall isSucc is set to
 * true whatever the parts return, so callers must read the per-part flags.
 */
package com.selroria.libsecurity.job;

import android.text.TextUtils;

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
 * 检查统计：按天汇总、不合格分项排名、不合格数量排名、合格占比、等级占比、整改占比、危大工程占比，
 * 每部分单独请求，单独记成功标记。
 */
public class GetCheckStatisticsJob extends ParamJob<StatisticsEntity.GetCheckStatisticsResult> {

    /**
     * Fills the {type} segment of every request, including the three delegated to other jobs.
     */
    private String type;

    public GetCheckStatisticsJob(StatisticsEntity.CheckStatisticsParam param, String type) {
        super(param);
        this.type = type;
    }

    @Override
    protected StatisticsEntity.GetCheckStatisticsResult doExecute(Object inputParam) {
        // commonParam is shared by all seven parts; only the rank and count parts also get their
        // own extra params.
        StatisticsEntity.CheckStatisticsParam param = (StatisticsEntity.CheckStatisticsParam) inputParam;
        StatisticsEntity.GetCheckStatisticsResult result = new StatisticsEntity.GetCheckStatisticsResult();

        // The parts run in sequence and none is skipped when an earlier one fails, so a slow part
        // delays every later one.
        StatisticsEntity.GetCheckItemByDayResult byDay = GetCheckItemByDayJob.execute(param.commonParam, type);
        result.checkItemByDaySuccess = byDay.isSucc;
        result.checkItemList = byDay.checkItemList;
        keepMsg(result, byDay);

        StatisticsEntity.GetUnqualifiedCheckItemRankResult rank = GetUnqualifiedCheckItemRankJob.execute(param.commonParam, param.rankExtraParam, type);
        result.unqualifiedCheckItemRankSuccess = rank.isSucc;
        result.unqualifiedCheckItemRankList = rank.unqualifiedCheckItemRankList;
        keepMsg(result, rank);

        StatisticsEntity.GetUnqualifiedCheckItemCountResult count = GetUnqualifiedCheckItemCountJob.execute(param.commonParam, param.countExtraParam, type);
        result.unqualifiedCheckItemCountSuccess = count.isSucc;
        result.unqualifiedCheckItemCountList = count.unqualifiedCheckItemCountList;
        keepMsg(result, count);

        // The method name string must match a CheckStatistics method exactly; for example,
        // "countCheckSubentryByLevel" posts to rs/check/data/{type}/countCheckSubentryByLevel.
        RestMethod.RestResult res = group("countCheckSubentryByResult", param.commonParam);
        result.checkItemResultSuccess = res.isSucc;
        // Raw List cast; a failed part stores null rather than whatever the call returned.
        result.checkItemResultList = res.isSucc ? (List) res.result : null;
        keepMsg(result, res);

        // res is reassigned before each read, so every part sees only its own reply.
        res = group("countCheckSubentryByLevel", param.commonParam);
        result.checkItemLevelSuccess = res.isSucc;
        result.checkItemLevelList = res.isSucc ? (List) res.result : null;
        keepMsg(result, res);

        res = group("countCheckSubentryByStatus", param.commonParam);
        result.checkItemStatusSuccess = res.isSucc;
        result.checkItemStatusList = res.isSucc ? (List) res.result : null;
        keepMsg(result, res);

        res = group("countCheckSubentryByType", param.commonParam);
        result.checkItemTypeSuccess = res.isSucc;
        result.checkItemTypeList = res.isSucc ? (List) res.result : null;
        keepMsg(result, res);

        // The whole statistics call counts as done; each part carries its own flag.
        result.isSucc = true;
        return result;
    }

    /**
     * Lookup by name with (StatisticsCommonParam, String) parameters, which matches all four
     * interface methods; param is sent as the body and type as the path.
     */
    private RestMethod.RestResult group(String method, StatisticsEntity.StatisticsCommonParam param) {
        return LbRestMethodProxy.callMLCenterMethod(CheckStatistics.class,
                RestMethod.getMethodEx(CheckStatistics.class, method, StatisticsEntity.StatisticsCommonParam.class, String.class),
                param, type);
    }

    /** The first failed part's message is kept for the toast. */
    private static void keepMsg(StatisticsEntity.GetCheckStatisticsResult result, RestMethod.ResponseStatus part) {
        // Example: if byDay succeeds, level fails unhandled and status fails later, msg takes the
        // level error and the status error is dropped. Failures already marked handled are
        // skipped.
        if (!part.isSucc && !part.isExceptionHandled && TextUtils.isEmpty(result.msg)) {
            result.msg = part.getErrMsg();
        }
    }

    public interface CheckStatistics {
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/check/data/{type}/countCheckSubentryByResult")
        Call<List<StatisticsEntity.StatisticsCommonGroup<String>>> countCheckSubentryByResult(@Body StatisticsEntity.StatisticsCommonParam param, @Path("type") String type) throws Exception;

        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/check/data/{type}/countCheckSubentryByLevel")
        Call<List<StatisticsEntity.StatisticsCommonGroup<String>>> countCheckSubentryByLevel(@Body StatisticsEntity.StatisticsCommonParam param, @Path("type") String type) throws Exception;

        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/check/data/{type}/countCheckSubentryByStatus")
        Call<List<StatisticsEntity.StatisticsCommonGroup<String>>> countCheckSubentryByStatus(@Body StatisticsEntity.StatisticsCommonParam param, @Path("type") String type) throws Exception;

        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/check/data/{type}/countCheckSubentryByType")
        Call<List<StatisticsEntity.StatisticsCommonGroup<String>>> countCheckSubentryByType(@Body StatisticsEntity.StatisticsCommonParam param, @Path("type") String type) throws Exception;
    }
}
