/*
 * Fetches the components under one position-tree node by posting the given parameter to the
 * pdscommon server. doExecute only delegates to the static fetchBuweiTreeComp, which can also be
 * called directly with a param and node. The tree node is not sent in the request; it is copied
 * into the result on success alongside the returned component list.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CompSearchEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import app.tree.TreeNode;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 获取有过滤条件的模块构件
 *
 */

public class GetBuweiTreeCompJob extends ParamJob<CompSearchEvent.GetBuweiTreeCompResult> {
    /**
     * Not part of the request; carried only so it can be copied into the result when the call
     * succeeds.
     */
    private TreeNode node;

    public GetBuweiTreeCompJob(CompSearchEvent.GetBuweiTreeCompParam param, TreeNode node) {
        super(param);
        this.node = node;
    }

    public interface GetBuweiTreeComp {
        @ServerName("pdscommon")
        @POST("rs/project/tree/projectcomp")
        Call<List<CompSearchEvent.BuweiTreeComp>> getBuweiTreeComp(@Body CompSearchEvent.GetBuweiTreeCompParam param) throws Exception;
    }

    @Override
    protected CompSearchEvent.GetBuweiTreeCompResult doExecute(Object param) throws Throwable {
        return fetchBuweiTreeComp((CompSearchEvent.GetBuweiTreeCompParam)param, node);
    }

    /**
     * fill copies the call status in every case, but compList and node stay unset when the call
     * fails, so callers should check isSucc before reading them.
     */
    public static CompSearchEvent.GetBuweiTreeCompResult fetchBuweiTreeComp(CompSearchEvent.GetBuweiTreeCompParam getBuweiTreeCompParam, TreeNode node) {
        CompSearchEvent.GetBuweiTreeCompResult result = new CompSearchEvent.GetBuweiTreeCompResult();
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetBuweiTreeComp.class,
                RestMethod.getMethod(GetBuweiTreeComp.class, "getBuweiTreeComp", getBuweiTreeCompParam),
                getBuweiTreeCompParam);
        result.fill(netRes);
        if (netRes.isSucc) {
            //noinspection unchecked
            result.compList = (List<CompSearchEvent.BuweiTreeComp>) netRes.result;
            result.node = node;
        }
        return result;
    }
}
