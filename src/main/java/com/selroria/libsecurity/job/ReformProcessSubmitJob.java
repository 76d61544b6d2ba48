/*
 * Submits an approval step for a reform form to the LBprocess service. doExecute unwraps the local
 * parameter and lets a non-empty local message replace the request's message. It converts any
 * local attachments into approval attachments with the inherited getApprovalAttachmentList, then
 * posts the request with moduleType as the {type} path segment. One result object is created first
 * and returned from every exit, including the early ones that skip the request.
 */
package com.selroria.libsecurity.job;

import android.text.TextUtils;

import util.CollectionUtils;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.business.rest.MLCenterResponse;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libco.job.ProcessSubmitJob;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 审批提交
 */
public class ReformProcessSubmitJob extends ProcessSubmitJob {

    public ReformProcessSubmitJob(SecurityInspectEvent.ReformProcessSubmitLocalParam param) {
        super(param);
    }

    @Override
    protected ProcessEntity.ProcessSubmitResult doExecute(Object inputParam) {
        final ProcessEntity.ProcessSubmitResult result = new ProcessEntity.ProcessSubmitResult();

        final SecurityInspectEvent.ReformProcessSubmitLocalParam localParam = (SecurityInspectEvent.ReformProcessSubmitLocalParam) inputParam;
        final SecurityInspectEvent.ReformProcessSubmitParam param = localParam.param;

        // With no inner request nothing is sent, and the result is returned unfilled.
        if (param == null) {
            return result;
        }

        // An empty or null local message keeps whatever message the request already holds.
        if (!TextUtils.isEmpty(localParam.message)) {
            param.message = localParam.message;
        }

        if (!CollectionUtils.isEmpty(localParam.attachments)) {
            List<ProcessEntity.ApprovalAttachment> list = getApprovalAttachmentList(localParam.attachments, result);
            // getApprovalAttachmentList receives the result, and a null list ends the submit
            // before any request is sent.
            if (list == null) {
                return result;
            }
            param.attachments = list;
        }

        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(ReformProcessSubmit.class,
                RestMethod.getMethodEx(ReformProcessSubmit.class, "submit", SecurityInspectEvent.ReformProcessSubmitParam.class, String.class),
                param,
                localParam.moduleType);

        // Only the status is filled; the response body is not copied into the result.
        result.fill(netRes);
        return result;
    }

    public interface ReformProcessSubmit {
        @POST("reform/instance/{type}/submit")
        @ServerName("LBprocess")
        Call<MLCenterResponse> submit(@Body SecurityInspectEvent.ReformProcessSubmitParam reformProcessSubmitParams, @Path("type") String module) throws Exception;
    }
}
