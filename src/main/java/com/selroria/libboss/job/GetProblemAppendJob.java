/*
 * Fetches problem append markers for a limit flag by GET, with the flag as a path segment, and
 * stores them in ProblemCache on success. doExecute only unboxes its parameter and calls the
 * static method, which other jobs such as the overview job call directly in-thread.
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
import retrofit2.http.Path;

public class GetProblemAppendJob extends ParamJob<ProblemEntity.GetProblemAppendResult> {

    @Override
    protected ProblemEntity.GetProblemAppendResult doExecute(Object param) throws Throwable {
        return loadProblemAppend((Boolean) param);
    }

    public static ProblemEntity.GetProblemAppendResult loadProblemAppend(Boolean limit) {
        ProblemEntity.GetProblemAppendResult res = new ProblemEntity.GetProblemAppendResult();

        // The same limit value is used both to look up the REST method and as the request
        // argument.
        RestMethod.RestResult resx = LbRestMethodProxy
                .callMethodV2(GetProblemAppend.class,
                        RestMethod.getMethod(GetProblemAppend.class, "getProblemAppend", limit),
                        limit);

        // fill runs before the result is read, so on failure res carries the error and appends
        // stay unset.
        res.fill(resx);

        if (resx.isSucc) {
            res.appends = (List) resx.result;
            ProblemCache.getInstance().updateProblemAppends(res.appends);
        }

        return res;
    }

    protected GetProblemAppendJob() {
        super(null);
    }

    public interface GetProblemAppend {
        @GET("rs/problem/append/{limit}")
        @ServerName("boss")
        Call<List<ProblemEntity.ProblemAppend>> getProblemAppend(@Path("limit") Boolean limit) throws Exception;
    }
}
