/*
 * Loads the position tree for one project id from the pdscommon server. The job keeps the Integer
 * ppid as its parameter, and doExecute wraps it in a GetBuweiTreeParam request body before
 * posting. On success the returned list is stored in buweiTreeList; on failure only the status
 * copied by fill is set.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CompSearchEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 获取部位树
 *
 */

public class GetBuweiTreeJob extends ParamJob<CompSearchEvent.GetBuweiTreeResult> {

    public GetBuweiTreeJob(Integer ppid) {
        super(ppid);
    }

    public interface GetBuweiTree {
        @ServerName("pdscommon")
        @POST("rs/project/tree/projecttree")
        Call<List<CompSearchEvent.BuweiTree>> getBuweiTree(@Body CompSearchEvent.GetBuweiTreeParam param) throws Exception;
    }

    @Override
    protected CompSearchEvent.GetBuweiTreeResult doExecute(Object param) throws Throwable {
        CompSearchEvent.GetBuweiTreeResult result = new CompSearchEvent.GetBuweiTreeResult();
        // The param is the Integer passed to the constructor, wrapped here into the body the POST
        // endpoint expects.
        CompSearchEvent.GetBuweiTreeParam getBuweiTreeParam = new CompSearchEvent.GetBuweiTreeParam((Integer)param);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetBuweiTree.class,
                RestMethod.getMethod(GetBuweiTree.class, "getBuweiTree", getBuweiTreeParam),
                getBuweiTreeParam);
        result.fill(netRes);
        if (netRes.isSucc) {
            //noinspection unchecked
            result.buweiTreeList = (List<CompSearchEvent.BuweiTree>) netRes.result;
        }
        return result;
    }
}
