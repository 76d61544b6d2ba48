/*
 * Deletes a progress node type by id and reports the outcome as a delete-node result. doExecute
 * casts the job data to the delete request and sends only its nodeTypeId, which fills the
 * {nodeTypeId} segment of the DELETE path; no other field of the request object is sent.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libboss.events.NodeEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Path;

/**
 * Job:删除节点任务
 *
 */
public class DeteleNodeJob extends ParamJob<NodeEvent.DeleteNodeResult> {

    public DeteleNodeJob(Object param) {
        super(param);
    }

    @Override
    protected NodeEvent.DeleteNodeResult doExecute(Object data) throws Throwable {
        final NodeEvent.ReqDeleteNodeParam param = (NodeEvent.ReqDeleteNodeParam)data;
        // Unlike the add job, this lookup is handed the id value rather than the request object,
        // because deleteNode takes just that String.
        final Method method = RestMethod.getMethod(DeleteNode.class,"deleteNode", param.nodeTypeId);
        final RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(DeleteNode.class,method,param.nodeTypeId);
        final NodeEvent.DeleteNodeResult result = new NodeEvent.DeleteNodeResult();
        result.fill(netRes);
        return result;
    }

    /**
     * 删除节点
     *
     */
    public interface DeleteNode {
        /**
         * 删除节点
         *
         */
        @DELETE("rs/bvm/progress/nodeType/nodeTypeId/{nodeTypeId}")
        Call<NodeEvent.ResponseResult> deleteNode(@Path("nodeTypeId") String nodeTypeId);
    }
}
