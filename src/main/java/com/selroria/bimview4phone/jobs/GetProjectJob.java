/*
 * Fetches a list of project info by POSTing the search parameter as the request body, and wraps
 * the reply in a ProjectSearchBVMResult. doExecute casts its parameter and resolves
 * getProjectInfos on the GetProject interface by reflection. It then calls that method through
 * LbRestMethodProxy.callMethod and copies the status from the RestResult into the result.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ProjectEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;
import com.selroria.mylubancommon.events.LibBimCommonEvent;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetProjectJob extends ParamJob<LibBimCommonEvent.ProjectSearchBVMResult> {

    public GetProjectJob(ProjectEvent.ProjectSearchBVMParam param) {
        super(param);
    }

    public interface GetProject {
        @POST("rs/bvm/projectinfo/listProjectInfo")
        Call<LibBimCommonEvent.ProjectResult> getProjectInfos(@Body ProjectEvent.ProjectSearchBVMParam bvmParam) throws Exception;
    }

    @Override
    protected LibBimCommonEvent.ProjectSearchBVMResult doExecute(Object param) throws Throwable {
        // The job must be built with a ProjectSearchBVMParam, or this cast throws
        // ClassCastException.
        ProjectEvent.ProjectSearchBVMParam arg = (ProjectEvent.ProjectSearchBVMParam) param;
        LibBimCommonEvent.ProjectSearchBVMResult result = new LibBimCommonEvent.ProjectSearchBVMResult();
        Class<GetProject> resultClazz = GetProject.class;
        Method method = RestMethod.getMethod(GetProject.class, "getProjectInfos",arg);
        RestResult netRes = LbRestMethodProxy.callMethod(resultClazz, method, arg);
        result.fill(netRes);
        // projectResult is assigned only on success, so callers should check the status fields
        // before reading it.
        if (netRes.isSucc) {
            result.projectResult = (LibBimCommonEvent.ProjectResult)netRes.result;
        }
        return result;
    }
}
