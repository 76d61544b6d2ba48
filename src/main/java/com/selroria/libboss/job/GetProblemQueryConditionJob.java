/*
 * Returns the problem dynamic groups, serving them from ProblemCache when it is not empty and
 * otherwise fetching them by GET. A successful fetch writes the groups into the cache twice, as
 * group items and as dynamic groups, so later calls skip the network. The job form and the static
 * method share this logic.
 */
package com.selroria.libboss.job;

import app.cache3.ProblemCache;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libboss.events.ProblemEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public class GetProblemQueryConditionJob extends ParamJob<ProblemEntity.GetProblemQueryConditionResult> {

    @Override
    protected ProblemEntity.GetProblemQueryConditionResult doExecute(Object param) throws Throwable {
        return loadProblemQueryCondition();
    }

    public static ProblemEntity.GetProblemQueryConditionResult loadProblemQueryCondition() {
        ProblemEntity.GetProblemQueryConditionResult res = new ProblemEntity.GetProblemQueryConditionResult();

        if (ProblemCache.getInstance().getDynamicGroups().isEmpty()) {
            RestMethod.RestResult resx = LbRestMethodProxy
                    .callMethodV2(GetProblemQueryCondition.class,
                            RestMethod.getMethod(GetProblemQueryCondition.class, "getProblemQueryCondition", null));

            // On failure the error is copied, groups stay null and the cache is not touched.
            res.fill(resx);

            if (resx.isSucc) {
                res.groups = (List) resx.result;
                ProblemCache.getInstance().updateGroupItems(res.groups);
                ProblemCache.getInstance().setDynamicGroups(res.groups);
            }
        }
        else {
            res.groups = ProblemCache.getInstance().getDynamicGroups();
            // The cache path reports success directly without any request.
            res.isSucc = true;
        }

        return res;
    }

    protected GetProblemQueryConditionJob() {
        super(null);
    }

    public interface GetProblemQueryCondition {
        @GET("rs/problem/condition")
        @ServerName("boss")
        Call<List<ProblemEntity.DynamicGroup>> getProblemQueryCondition() throws Exception;
    }
}
