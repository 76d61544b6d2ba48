/*
 * Posts a new progress node type to the LBBV server and turns the reply into an add-node result.
 * doExecute casts the job data to the request, resolves addNode on the AddNode interface, sends
 * the request as the JSON body through the shared rest proxy, and fills the result from the rest
 * outcome.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libboss.events.NodeEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Job:新增节点任务
 *
 */
public class AddNodeJob extends ParamJob<NodeEvent.AddNodeResult> {

    public AddNodeJob(Object param) {
        super(param);
    }

    @Override
    protected NodeEvent.AddNodeResult doExecute(Object data) throws Throwable {
        // The data must be a ReqAddNodeParam; any other type throws ClassCastException before any
        // request is sent.
        final NodeEvent.ReqAddNodeParam param = (NodeEvent.ReqAddNodeParam)data;
        final Method method = RestMethod.getMethod(AddNode.class,"addNode",param);
        final RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(AddNode.class,method,param);
        final NodeEvent.AddNodeResult result = new NodeEvent.AddNodeResult();
        result.fill(netRes);
        return result;
    }

    /**
     * 新增节点
     *
     */
    public interface AddNode {
        /**
         * 添加节点
         *
         */
        @POST("rs/bvm/progress/nodeType")
        @ServerName("LBBV")
        Call<NodeEvent.ResponseResult> addNode(@Body NodeEvent.ReqAddNodeParam param) throws Exception;
    }
}
