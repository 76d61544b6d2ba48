/*
 * Loads the detail of one check form. The form id travels as the job's param and the module type
 * is kept in a field. doExecute sends both as path segments in the interface's order, (type, id),
 * and sets detail only when the call succeeded.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 获取检查详情
 */
public class GetSecurityInspectDetailJob extends ParamJob<SecurityInspectEvent.GetSecurityInspectDetailResult> {

    /**
     * Fills the {type} path segment; it is set once in the constructor.
     */
    private String moduleType;

    /**
     * id is the check form id; moduleType (security / quality) fills the {type} path segment.
     */
    public GetSecurityInspectDetailJob(String id, String moduleType) {
        super(id);
        this.moduleType = moduleType;
    }

    @Override
    protected SecurityInspectEvent.GetSecurityInspectDetailResult doExecute(Object param) {
        SecurityInspectEvent.GetSecurityInspectDetailResult result = new SecurityInspectEvent.GetSecurityInspectDetailResult();
        // The argument order must follow the interface: moduleType first, then the id. Swapped
        // strings would still compile but request the wrong path.
        RestMethod.RestResult restResult = LbRestMethodProxy.callMLCenterMethod(
                GetSecurityInspectDetail.class,
                RestMethod.getMethodEx(GetSecurityInspectDetail.class, "getSecurityInspectDetail", String.class, String.class),
                moduleType, (String) param);
        result.fill(restResult);
        if (result.isSucc) {
            // On failure detail stays unset, so callers check isSucc before reading it.
            result.detail = (SecurityEntity.SecurityInspectDetail) restResult.result;
        }
        return result;
    }

    /**
     * GET endpoint with the module type and the form id both in the path; the response is read as
     * a SecurityInspectDetail.
     */
    public interface GetSecurityInspectDetail {
        @ServerName("BuilderCommonBusinessdata")
        @GET("rs/check/{type}/checkListDetail/{id}")
        Call<SecurityEntity.SecurityInspectDetail> getSecurityInspectDetail(@Path("type") String type,
                                                                           @Path("id") String id) throws Exception;
    }
}
