/*
 * Fetches the progress node list for a department from the LBBV server and keeps it in NodeCache.
 * It answers from that cache when it holds nodes and no refresh is requested.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libboss.events.NodeEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import app.cache3.NodeCache;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetNodeJob extends ParamJob<NodeEvent.GetNodeResult> {

    public GetNodeJob(NodeEvent.ReqGetNodeParam _param) {
        super(_param);
    }

    @Override
    protected NodeEvent.GetNodeResult doExecute(Object param) throws Throwable {
        NodeEvent.ReqGetNodeParam nodeParam=(NodeEvent.ReqGetNodeParam) param;
        NodeEvent.GetNodeResult result=new NodeEvent.GetNodeResult();
        // Cached nodes are used only when refresh is false and the cache is non-null and
        // non-empty; otherwise the request goes to the network.
        if (!nodeParam.refresh&&NodeCache.getInstance().getNodes()!=null&&!NodeCache.getInstance().getNodes().isEmpty()){
            result.isSucc=true;
            result.nodeList.addAll(NodeCache.getInstance().getNodes());
        }else {
            Class<GetNode> clazz = GetNode.class;
            // deptId is passed both to find the method and as its path argument. The name string
            // must match getNode below.
            Method method = RestMethod.getMethod(clazz, "getNode", nodeParam.deptId);
            RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(clazz, method, nodeParam.deptId);
            result.fill(netRes);
            // Only a successful response replaces the cache. The cache keeps its own copy, since
            // the screen removes a deleted row from the shown list and from the cache separately.
            if (result.isSucc){
                // On failure, nodeList is not assigned and the cache keeps its previous nodes.
                result.nodeList= (List<NodeEvent.Node>)netRes.result;
                NodeCache.getInstance().setNodes(new java.util.ArrayList<>(result.nodeList));
            }
        }
        return result;
    }


    /**
     * 获取节点列表
     */
    public interface GetNode {

        /**
         * The deptId argument fills the {deptId} path segment.
         */
        @GET(value = "rs/bvm/progress/nodeType/deptId/{deptId}")
        @ServerName("LBBV")
        Call<List<NodeEvent.Node>> getNode(@Path("deptId") String deptId) throws Exception;
    }
}
