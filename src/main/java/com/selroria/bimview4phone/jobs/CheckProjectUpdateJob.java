/*
 * Asks the server which of a list of projects have updates: the ppid list is posted as the body,
 * and the reply is a list of ProjectUpdateInfo.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ProjectEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class CheckProjectUpdateJob extends
        ParamJob<ProjectEvent.CheckProjectUpdateRes> {

    public CheckProjectUpdateJob(ProjectEvent.CheckProjectUpdateArg param) {
        super(param);
    }

    /**
     * Unlike the other services in these jobs, this one names no server.
     */
    public interface CheckProjectUpdate {
        @POST("rs/bvm/projectinfo/checkProjUpdate")
        Call<List<ProjectEvent.ProjectUpdateInfo>> checkProjUpdate(@Body List<Integer> ppids) throws Exception;
    }

    @Override
    protected ProjectEvent.CheckProjectUpdateRes doExecute(Object param) throws Throwable {
        ProjectEvent.CheckProjectUpdateArg arg = (ProjectEvent.CheckProjectUpdateArg) param;
        ProjectEvent.CheckProjectUpdateRes res = new ProjectEvent.CheckProjectUpdateRes();
        // Uses callMethod, with the method resolved by the parameter type List.class rather than
        // by the argument object. On success the reply list goes into projectInfos; on failure
        // that field is left unset.
        RestMethod.RestResult result = LbRestMethodProxy.callMethod(CheckProjectUpdate.class, RestMethod.getMethod(CheckProjectUpdate.class, "checkProjUpdate", List.class), arg.ppids);
        res.fill(result);
        if(result.isSucc){
            res.projectInfos = (List<ProjectEvent.ProjectUpdateInfo>) result.result;
        }
        return res;
    }
}
