/*
 * Fetches the quality check references for a list of check item ids. doExecute only casts the
 * job's param and hands it to the static reqData, so the same request can also be made without
 * queueing a job. reqData makes the request through LbRestMethodProxy and the
 * GetQualityReferenceList interface, then copies the returned list onto the result only when the
 * call succeeded.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 获取质量检查依据（按检查项id获取参考规范）
 */
public class GetQualityReferenceListJob extends ParamJob<SecurityInspectEvent.GetReferenceListResult> {

    public GetQualityReferenceListJob(SecurityInspectEvent.GetQReferenceListParam param) {
        super(param);
    }

    @Override
    protected SecurityInspectEvent.GetReferenceListResult doExecute(Object param) throws Throwable {
        // The cast matches the type the constructor accepts; any other param object would throw
        // ClassCastException here.
        return reqData((SecurityInspectEvent.GetQReferenceListParam) param);
    }

    /**
     * Sends the check item ids as the body; the param's callback is handed back on the result.
     */
    public static SecurityInspectEvent.GetReferenceListResult reqData(SecurityInspectEvent.GetQReferenceListParam param) {
        SecurityInspectEvent.GetReferenceListResult result = new SecurityInspectEvent.GetReferenceListResult();
        // The callback is copied before the request, so it comes back on the result whether the
        // call succeeds or fails.
        result.cb = param.cb;
        // The method name and List.class must match the getQualityReferenceList declaration below;
        // renaming one side without the other breaks the lookup at run time, not at compile time.
        RestMethod.RestResult restResult = LbRestMethodProxy.callMLCenterMethod(
                GetQualityReferenceList.class,
                RestMethod.getMethod(GetQualityReferenceList.class, "getQualityReferenceList", List.class),
                param.ids);
        result.fill(restResult);
        // On failure referenceList stays unset, so readers must check isSucc before using it.
        if (result.isSucc) {
            result.referenceList = (List<SecurityInspectEvent.QReference>) restResult.result;
        }
        return result;
    }

    /**
     * Retrofit-style endpoint: the ids list is posted as the request body and the response is read
     * as a list of QReference.
     */
    public interface GetQualityReferenceList {
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/check/lib/quality/references")
        Call<List<SecurityInspectEvent.QReference>> getQualityReferenceList(@Body List<String> ids) throws Exception;
    }
}
