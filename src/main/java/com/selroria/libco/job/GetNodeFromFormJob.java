/*
 * Fetches the list of approval flow nodes for a submitted application by posting the given
 * parameter to the server and copying the returned list into a result object. doExecute only casts
 * its input and delegates to the static fetchNodeFromForm, so the same request can also run
 * without the job. The result's status comes from fill on the REST result, and nodeList is set
 * only when that status is successful.
 */
package com.selroria.libco.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.jobparam.ProcessEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述：已提交申请中获取流程图
 */
public class GetNodeFromFormJob extends ParamJob<ProcessEvent.GetNodeFromFormResult> {

    public GetNodeFromFormJob(ProcessEvent.GetNodeFromFormParam inputParam) {
        super(inputParam);
    }

    @Override
    protected ProcessEvent.GetNodeFromFormResult doExecute(Object inputParam) throws Throwable {
        ProcessEvent.GetNodeFromFormParam param = (ProcessEvent.GetNodeFromFormParam) inputParam;
        return fetchNodeFromForm(param);
    }

    public static ProcessEvent.GetNodeFromFormResult fetchNodeFromForm(ProcessEvent.GetNodeFromFormParam param) {
        ProcessEvent.GetNodeFromFormResult result = new ProcessEvent.GetNodeFromFormResult();
        // The method is looked up by name and parameter type on the private interface, so renaming
        // getFlowChartList or changing its parameter here breaks the lookup.
        Method method = RestMethod.getMethodEx(GetApprovalNode.class, "getFlowChartList", ProcessEvent.GetNodeFromFormParam.class);
        RestMethod.RestResult rr = LbRestMethodProxy.callMLCenterMethod(GetApprovalNode.class, method, param);
        result.fill(rr);
        if (result.isSucc) {
            result.nodeList = ((List<ProcessEntity.NodeFromForm>) rr.result);
        }
        return result;
    }


    private interface GetApprovalNode {
        @ServerName("LBprocess")
        @POST("approval/flow/listApprovalLineNode")
        Call<List<ProcessEntity.NodeFromForm>> getFlowChartList(@Body ProcessEvent.GetNodeFromFormParam param) throws Exception;
    }

}
