/*
 * Fetches the list of reform process types for one module type. The job keeps the request param as
 * its param and the module type in a field. doExecute posts the param as the body with the module
 * type in the path, and fills typeList only when the call succeeded.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.libco.jobparam.ProcessEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 获取整改流程类型（审批模板）列表
 */
public class GetReformProcessTypeListJob extends ParamJob<SecurityInspectEvent.GetReformProcessTypeListResult> {

    /**
     * Fills the {type} path segment; it is fixed for the job's lifetime.
     */
    private String moduleType;

    /**
     * param carries the optional type names and search key; moduleType (security / quality) fills the {type} path segment.
     */
    public GetReformProcessTypeListJob(SecurityInspectEvent.GetReformProcessTypeListParam param, String moduleType) {
        super(param);
        this.moduleType = moduleType;
    }

    @Override
    protected SecurityInspectEvent.GetReformProcessTypeListResult doExecute(Object param) {
        SecurityInspectEvent.GetReformProcessTypeListResult result = new SecurityInspectEvent.GetReformProcessTypeListResult();
        // The arguments follow the interface's order (body param, then path type), not the
        // constructor's order. The classes given to getMethodEx must match that declaration
        // exactly.
        RestMethod.RestResult res = LbRestMethodProxy.callMLCenterMethod(
                GetReformProcessTypeList.class,
                RestMethod.getMethodEx(GetReformProcessTypeList.class, "getReformProcessTypeList",
                        SecurityInspectEvent.GetReformProcessTypeListParam.class, String.class),
                (SecurityInspectEvent.GetReformProcessTypeListParam) param, moduleType);
        result.fill(res);
        if (result.isSucc) {
            // This is an unchecked cast: the element type is whatever the interface's return type
            // says, ProcessType.
            result.typeList = (List<ProcessEntity.ProcessType>) res.result;
        }
        return result;
    }

    /**
     * POST endpoint: the param object is the JSON body and type is substituted into the path.
     */
    public interface GetReformProcessTypeList {
        @ServerName("LBprocess")
        @POST("reform/instance/{type}/listProcessType")
        Call<List<ProcessEntity.ProcessType>> getReformProcessTypeList(@Body SecurityInspectEvent.GetReformProcessTypeListParam param,
                                                                       @Path("type") String type) throws Exception;
    }
}
