/*
 * Loads a page of problems, optionally following a problem first through FollowProblemJob. Each
 * returned problem is registered in ProblemCache's append data. Problems whose coid is already in
 * arg.coids are then removed from the returned list. realNum keeps the server's count before that
 * removal.
 */
package com.selroria.libboss.job;

import app.cache3.ProblemCache;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libboss.events.ProblemEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.LibBossCommonEvent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 问题列表
 */
public class GetProblemListJob extends ParamJob<LibBossCommonEvent.GetProblemListResult> {

    public GetProblemListJob(ProblemEntity.GetProblemListArg arg) {
        super(arg);
    }

    @Override
    protected LibBossCommonEvent.GetProblemListResult doExecute(Object param) throws Throwable {
        ProblemEntity.GetProblemListArg arg = (ProblemEntity.GetProblemListArg) param;

        return loadProblemList(arg);
    }

    public static LibBossCommonEvent.GetProblemListResult loadProblemList(ProblemEntity.GetProblemListArg arg) {
        LibBossCommonEvent.GetProblemListResult res = new LibBossCommonEvent.GetProblemListResult();
        // The request id is echoed on every result, success or failure.
        res.requestId = arg.requestId;

        //1. 观察问题叠加标识
        if (arg.followArg != null) {
            LibBossCommonEvent.FollowProblemResult resx = FollowProblemJob.followProblem(arg.followArg);

            if (!resx.isSucc) {
                res.fill(resx);

                return res;
            }
        }

        //2. 加载问题列表
        RestMethod.RestResult resx = LbRestMethodProxy
                .callMethodV2(GetProblemList.class,
                        RestMethod.getMethod(GetProblemList.class, "getProblemList", arg.param),
                        arg.param);

        res.fill(resx);
        if (resx.isSucc) {
            res.result = (LibBossCommonEvent.ProblemListResult) resx.result;
            // Counted before duplicates are removed: for example, 20 problems returned with 3
            // coids already held gives realNum 20 and a list of 17.
            res.realNum = res.result.problemList.size();

            List<LibBossCommonEvent.Problem> repeatData = new ArrayList<>();
            for (LibBossCommonEvent.Problem problem : res.result.problemList) {
                // A null coids list disables filtering; every problem, including ones about to be
                // removed, is still recorded in the cache.
                if (arg.coids != null && arg.coids.contains(problem.coid)) {
                    repeatData.add(problem);
                }

                ProblemCache.getInstance().addAppendCoid(problem.markerId,
                        problem.priority,
                        problem.coid,
                        problem.createTimeDate);
            }

            // Removal is done after the loop because removing from problemList while iterating
            // over it would fail.
            res.result.problemList.removeAll(repeatData);
        }

        return res;
    }

    public interface GetProblemList {
        @POST("rs/problem/list")
        @ServerName("boss")
        Call<LibBossCommonEvent.ProblemListResult> getProblemList(@Body ProblemEntity.ProblemQueryCondition condition) throws Exception;
    }

}
