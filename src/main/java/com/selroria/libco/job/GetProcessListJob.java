/*
 * Queries one page of submitted applications by posting the list parameter and storing the
 * returned page entity in the result. doExecute casts its input, so the job must be built with a
 * ProcessListParam even though the constructor accepts any Object. fetchProcessList can also be
 * called directly to run the same request without the job.
 */
package com.selroria.libco.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 已提交申请的查询
 */
public class GetProcessListJob extends ParamJob<ProcessEntity.GetProcessListResult> {

    public GetProcessListJob(Object inputParam) {
        super(inputParam);
    }

    @Override
    protected ProcessEntity.GetProcessListResult doExecute(Object inputParam) {
        ProcessEntity.ProcessListParam param = (ProcessEntity.ProcessListParam) inputParam;
        return fetchProcessList(param);
    }

    public static ProcessEntity.GetProcessListResult fetchProcessList(ProcessEntity.ProcessListParam param) {
        ProcessEntity.GetProcessListResult result = new ProcessEntity.GetProcessListResult();
        Method method = RestMethod.getMethodEx(Rest.class, "getProcessList", ProcessEntity.ProcessListParam.class);
        RestMethod.RestResult rr = LbRestMethodProxy.callMLCenterMethod(Rest.class, method, param);
        result.fill(rr);
        if (result.isSucc) {
            // processListEntity is left unset when fill marks the response as failed, so callers
            // should check isSucc before reading it.
            result.processListEntity = ((ProcessEntity.ProcessListEntity) rr.result);
        }
        return result;
    }

    private interface Rest {
        @ServerName("LBprocess")
        @POST("approval/common/new/pageApprovalForm")
        Call<ProcessEntity.ProcessListEntity> getProcessList(@Body ProcessEntity.ProcessListParam param) throws Exception;
    }

}
