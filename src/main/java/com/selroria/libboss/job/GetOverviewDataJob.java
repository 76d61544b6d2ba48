/*
 * Assembles the home page data in stages, each depending on the one before. It first reads
 * permission flags from the main page modules. Output data then comes either from FundsCache or
 * from GetOutTypeDataJob. If the user has the problem permission, the job loads dynamic groups
 * (from ProblemCache or GetProblemQueryConditionJob), then append markers through
 * GetProblemAppendJob, and last problem stats by a POST whose response replaces ProblemCache's
 * stats. A failure in any stage except the stats stage copies its error state onto the result
 * through fill and returns early, keeping what earlier stages already set.
 */
package com.selroria.libboss.job;

import app.cache3.FundsCache;
import app.cache3.ProblemCache;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libboss.events.OverviewDataParam;
import com.selroria.libboss.events.ProblemEntity;
import com.selroria.libboss.events.SpecificOutputParam;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.database.Module;
import com.selroria.mylubancommon.module.ModuleManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 首页数据加载
 */
public class GetOverviewDataJob extends ParamJob<OverviewDataParam.OverviewDataRes> {

    /**
     * Set at construction; when false, cached funds are used even if the user holds the output
     * permission.
     */
    private boolean refreshOutput;

    public GetOverviewDataJob(SpecificOutputParam.Arg param, boolean refreshOutput) {
        super(param);

        this.refreshOutput = refreshOutput;
    }

    @Override
    protected OverviewDataParam.OverviewDataRes doExecute(Object param) throws Throwable {
        OverviewDataParam.OverviewDataRes res = new OverviewDataParam.OverviewDataRes();

        //设置是否加载产值数据
        res.refreshOutput = refreshOutput;

        //获取权限集合
        boolean hasOutputAuth = false;
        boolean hasProblemAuth = false;
        List<Module> modules = ModuleManager.getInstance().getMainPageModules();
        // A module counts only if its id matches one of the two fixed ids and it has permission;
        // the continue skips the second comparison, since one id cannot match both.
        for (Module module : modules) {
            if ("c2ec828ec6b0de1d29ecdbafdc767015".equals(module.getModuleId()) && module.getHasPermission()) {
                hasOutputAuth = true;
                continue;
            }

            if ("41dc4a48fde84326c497316e2709c6fe".equals(module.getModuleId()) && module.getHasPermission()) {
                hasProblemAuth = true;
            }
        }

        //1. 是否加载产值、资金数据
        if (!refreshOutput || !hasOutputAuth) {
            res.isSucc = true;

            res.outputDatas = FundsCache.getInstance().getNodeFunds("-1");
        }
        else {
            // The cast requires the job parameter to be a SpecificOutputParam.Arg, the type the
            // constructor accepts.
            SpecificOutputParam.SpecificOutputRes resx = GetOutTypeDataJob.queryOutputData((SpecificOutputParam.Arg) param);

            // fill copies the output call's success and error state, so the early return below
            // reports the output failure.
            res.fill(resx);
            if (!resx.isSucc) {
                return res;
            }

            res.outputDatas = resx.resList;
        }

        //2. 如果没有问题模块权限，不加载问题数据
        if (!hasProblemAuth) {
            return res;
        }

        //3. 加载问题动态分组维度
        if (ProblemCache.getInstance().getDynamicGroups().isEmpty()) {
            ProblemEntity.GetProblemQueryConditionResult logicResultx = GetProblemQueryConditionJob.loadProblemQueryCondition();

            if (!logicResultx.isSucc) {
                res.fill(logicResultx);

                return res;
            }

            res.groups = logicResultx.groups;
        }
        else {
            res.groups = ProblemCache.getInstance().getDynamicGroups();
        }

        //4. 加载问题叠加标识
        ProblemEntity.GetProblemAppendResult logicResult = GetProblemAppendJob.loadProblemAppend(ProblemCache.getInstance().enabled);

        if (logicResult.isSucc) {
            res.appends = logicResult.appends;
            res.limit = ProblemCache.getInstance().enabled;
        }
        else {
            res.fill(logicResult);

            return res;
        }

        //5. 加载首页问题
        OverviewDataParam.OverviewDataRes resx = loadProblemStats(ProblemCache.getInstance().filters);
        if (resx.isSucc) {
            res.problemStatsList = resx.problemStatsList;
        }

        // 更新问题错误状态
        res.fill(resx);

        return res;
    }

    private OverviewDataParam.OverviewDataRes loadProblemStats(List<ProblemEntity.ProblemFilter> filters) {
        OverviewDataParam.OverviewDataRes res = new OverviewDataParam.OverviewDataRes();

        RestMethod.RestResult resx = LbRestMethodProxy
                .callMethodV2(GetAttentionDataRest.class,
                        RestMethod.getMethod(GetAttentionDataRest.class, "getProblemStats", List.class),
                        filters);

        // On success the cached stats are cleared and refilled, so the cache mirrors the latest
        // response; on failure the cache is left unchanged.
        if (resx.isSucc) {
            res.problemStatsList = (List) resx.result;

            ProblemCache.getInstance().stats.clear();
            ProblemCache.getInstance().stats.addAll(res.problemStatsList);
        }

        res.fill(resx);

        return res;
    }

    public interface GetAttentionDataRest {
        @POST("rs/problem/stats")
        @ServerName("boss")
        Call<List<OverviewDataParam.ProblemStats>> getProblemStats(@Body List<ProblemEntity.ProblemFilter> param) throws Exception;
    }
}
