/*
 * Sends a request to create a reform process for a module type and returns the outcome as an
 * AddReformProcessResult. The constructor hands the param to ParamJob and keeps moduleType.
 * doExecute finds the interface method by reflection, calls it through the MLCenter proxy with
 * moduleType as the {type} path segment, and fills the result from the REST response.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.business.rest.MLCenterResponse;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class AddReformProcessJob extends ParamJob<SecurityInspectEvent.AddReformProcessResult> {
    /**
     * Filled into the {type} segment of the create URL.
     */
    private String moduleType;
    public AddReformProcessJob(SecurityEntity.AddReformParam param,String moduleType) {
        super(param);
        this.moduleType=moduleType;
    }

    @Override
    protected SecurityInspectEvent.AddReformProcessResult doExecute(Object inputParam) throws Throwable {
        SecurityInspectEvent.AddReformProcessResult rstResult  = new SecurityInspectEvent.AddReformProcessResult();
        SecurityEntity.AddReformParam param = (SecurityEntity.AddReformParam) inputParam;
        // The name and parameter types here must match the addReformProcess declaration below, or
        // the lookup fails.
        Method addReformProcessMethod = RestMethod.getMethodEx(AddReformProcess.class,
                "addReformProcess", SecurityEntity.AddReformParam.class,String.class);
        RestMethod.RestResult restResult = LbRestMethodProxy.callMLCenterMethod(AddReformProcess.class, addReformProcessMethod, param,moduleType);
        rstResult.fill(restResult);
        return rstResult;
    }

    private interface AddReformProcess {
        @ServerName(value = "LBprocess")
        @POST("reform/instance/{type}/create")
        Call<MLCenterResponse> addReformProcess(@Body SecurityEntity.AddReformParam param, @Path("type") String type) throws Exception;
    }
}
