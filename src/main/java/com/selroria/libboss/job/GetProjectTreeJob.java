/*
 * Returns the organisation and project tree, served from ProblemCache when it already holds nodes
 * and fetched from the pdscommon server otherwise. doExecute only delegates to the public static
 * buildProjectTree, so other code can get the same cached-or-fetched tree without running a job. A
 * successful fetch is written back into the cache, so later calls make no request.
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

public class GetProjectTreeJob extends ParamJob<ProblemEntity.GetProjectTreeResult> {
    public GetProjectTreeJob(Object o) {
        super(o);
    }

    public interface GetProjectTree {
        @ServerName("pdscommon")
        @GET("rs/org/getOrgAndProjectTree")
        Call<List<ProblemEntity.Node>> getOrgAndProjectTree() throws Exception;
    }

    @Override
    protected ProblemEntity.GetProjectTreeResult doExecute(Object o) throws Throwable {
        return buildProjectTree();
    }

    public static ProblemEntity.GetProjectTreeResult buildProjectTree() {

        ProblemEntity.GetProjectTreeResult result = new ProblemEntity.GetProjectTreeResult();
        // Emptiness of the cached node list is the only guard, so an empty tree, even one returned
        // by a successful fetch, leads to another request on the next call.
        if (ProblemCache.getInstance().getNodes().isEmpty()) {
            RestMethod.RestResult execRes = LbRestMethodProxy.callMethodV2(GetProjectTree.class, RestMethod.getMethod(GetProjectTree.class, "getOrgAndProjectTree",null));
            result.fill(execRes);
            if (execRes.isSucc) {
                result.projectTree = (List<ProblemEntity.Node>) execRes.result;

                // Both cache writes happen only on success; a failed call leaves the cache as it
                // was, and the result carries the error that fill copied in.
                ProblemCache.getInstance().updateNodeItems(result.projectTree);
                ProblemCache.getInstance().setNodes(result.projectTree);
            }

        } else {
            // On a cache hit fill is never called, so isSucc must be set by hand here.
            result.projectTree = ProblemCache.getInstance().getNodes();
            result.isSucc = true;
        }
        return result;
    }
}
