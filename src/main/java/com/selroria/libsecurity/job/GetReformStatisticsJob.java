/*
 * Loads six statistics sections for the reform pages in one job, one request after another on the
 * job's thread. Five of them go through group(), which calls the same-named ReformStatistics
 * method with the common param and type. The completion-rate ranking goes through
 * GetReformRateRankJob.execute with param.rateExtraParam. After each request the section's success
 * flag and list are set, and keepMsg records an error message if none has been kept yet. The
 * caller must read each section's flag, because one failed section does not stop the later ones.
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
 * 整改统计：按天汇总、完成率排名、整改状态、超期、整改占比、闭环时长，每部分单独请求，单独记成功标记。
 */
public class GetReformStatisticsJob extends ParamJob<StatisticsEntity.GetReformStatisticsResult> {

    /**
     * Fills the {type} path segment of every request this job makes.
     */
    private String type;

    public GetReformStatisticsJob(StatisticsEntity.ReformStatisticsParam param, String type) {
        super(param);
        this.type = type;
    }

    @Override
    protected StatisticsEntity.GetReformStatisticsResult doExecute(Object inputParam) {
        // The cast matches the type the constructor accepts.
        StatisticsEntity.ReformStatisticsParam param = (StatisticsEntity.ReformStatisticsParam) inputParam;
        StatisticsEntity.GetReformStatisticsResult result = new StatisticsEntity.GetReformStatisticsResult();

        // The string must match a ReformStatistics method name exactly. A typo only shows up at
        // run time, when the method lookup fails.
        RestMethod.RestResult res = group("groupCountReformByDay", param.commonParam);
        result.reformByDaySuccess = res.isSucc;
        // A failed section's list is null, so a view can test either the flag or the list.
        result.reformList = res.isSucc ? (List) res.result : null;
        keepMsg(result, res);

        // param.rateExtraParam must be non-null, because execute reads its sort, size and
        // groupType.
        StatisticsEntity.GetReformRateRankResult rank = GetReformRateRankJob.execute(param.commonParam, param.rateExtraParam, type);
        result.reformRateRankSuccess = rank.isSucc;
        result.reformRateRankList = rank.reformRateRankList;
        // The rank result can be passed to keepMsg because keepMsg accepts any ResponseStatus.
        // Order matters: if the by-day and ranking calls both fail, the by-day message is the one
        // kept.
        keepMsg(result, rank);

        res = group("countReformByStatus", param.commonParam);
        result.reformStatusSuccess = res.isSucc;
        result.reformStatusList = res.isSucc ? (List) res.result : null;
        keepMsg(result, res);

        res = group("countReformByOverdue", param.commonParam);
        result.reformOverdueSuccess = res.isSucc;
        result.reformOverdueList = res.isSucc ? (List) res.result : null;
        keepMsg(result, res);

        res = group("countReformByRatio", param.commonParam);
        result.reformRatioSuccess = res.isSucc;
        result.reformRatioList = res.isSucc ? (List) res.result : null;
        keepMsg(result, res);

        res = group("countReformByLoopTime", param.commonParam);
        result.reformLoopTimeSuccess = res.isSucc;
        result.reformLoopTimeList = res.isSucc ? (List) res.result : null;
        keepMsg(result, res);

        // The whole statistics call counts as done; each part carries its own flag.
        result.isSucc = true;
        return result;
    }

    /**
     * All five grouped endpoints share the (StatisticsCommonParam, String) signature, so one
     * helper serves them by method name.
     */
    private RestMethod.RestResult group(String method, StatisticsEntity.StatisticsCommonParam param) {
        return LbRestMethodProxy.callMLCenterMethod(ReformStatistics.class,
                RestMethod.getMethodEx(ReformStatistics.class, method, StatisticsEntity.StatisticsCommonParam.class, String.class),
                param, type);
    }

    /** The first failed part's message is kept for the toast. */
    private static void keepMsg(StatisticsEntity.GetReformStatisticsResult result, RestMethod.ResponseStatus part) {
        // A failed part adds a message only when its exception was not already handled and no
        // earlier message is stored. For example, if the ranking part fails after the by-day part
        // failed, the by-day text stays.
        if (!part.isSucc && !part.isExceptionHandled && TextUtils.isEmpty(result.msg)) {
            result.msg = part.getErrMsg();
        }
    }

    /**
     * Every method here posts the common param as the body and takes type in the path. Only the
     * URL and the element type of the returned groups differ.
     */
    public interface ReformStatistics {
        @ServerName("LBprocess")
        @POST("reform/data/{type}/groupCountReformByDay")
        Call<List<StatisticsEntity.StatisticsCommonGroup<Long>>> groupCountReformByDay(@Body StatisticsEntity.StatisticsCommonParam param, @Path("type") String type) throws Exception;

        @ServerName("LBprocess")
        @POST("reform/data/{type}/countReformByStatus")
        Call<List<StatisticsEntity.StatisticsCommonGroup<String>>> countReformByStatus(@Body StatisticsEntity.StatisticsCommonParam param, @Path("type") String type) throws Exception;

        @ServerName("LBprocess")
        @POST("reform/data/{type}/countReformByOverdue")
        Call<List<StatisticsEntity.StatisticsCommonGroup<String>>> countReformByOverdue(@Body StatisticsEntity.StatisticsCommonParam param, @Path("type") String type) throws Exception;

        @ServerName("LBprocess")
        @POST("reform/data/{type}/countReformByRatio")
        Call<List<StatisticsEntity.StatisticsCommonGroup<String>>> countReformByRatio(@Body StatisticsEntity.StatisticsCommonParam param, @Path("type") String type) throws Exception;

        @ServerName("LBprocess")
        @POST("reform/data/{type}/countReformByLoopTime")
        Call<List<StatisticsEntity.StatisticsCommonGroup<String>>> countReformByLoopTime(@Body StatisticsEntity.StatisticsCommonParam param, @Path("type") String type) throws Exception;
    }
}
