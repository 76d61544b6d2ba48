/*
 * Fetches one patrol task's details by task id. loadPatrolTaskDetail does the work statically: it
 * GETs rstask/{id} from the LBBV server and returns a GetPatrolTaskDetailEvent carrying the call
 * outcome and, on success, the RsTaskVO. doExecute casts the job argument to the String id and
 * delegates to it.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetPatrolTaskDetailEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Description : 获取巡检任务详情
 *
 */

public class GetPatrolTaskDetailJob extends ParamJob<GetPatrolTaskDetailEvent> {

    /**
     * The constructor hands null to ParamJob and is protected, so it can be used only from this
     * package or from a subclass.
     */
    protected GetPatrolTaskDetailJob() {
        super(null);
    }

    @Override
    protected GetPatrolTaskDetailEvent doExecute(Object arg) throws Throwable {
        return loadPatrolTaskDetail((String) arg);
    }

    public interface Rest {
        @ServerName("LBBV")
        @GET("rs/bvm/routinginspectiontask/rstask/{id}")
        Call<GetPatrolTaskDetailEvent.RsTaskVO> rstask(@Path("id") String id) throws Exception;

    }

    public static GetPatrolTaskDetailEvent loadPatrolTaskDetail(String routingInspectionTaskId) {
        GetPatrolTaskDetailEvent event = new GetPatrolTaskDetailEvent();

        Class<Rest> restClass = Rest.class;
        Method method = RestMethod.getMethod(Rest.class, "rstask", routingInspectionTaskId);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(restClass, method, routingInspectionTaskId);
        event.fill(netRes);
        if (netRes.isSucc) {
            event.result = (GetPatrolTaskDetailEvent.RsTaskVO) netRes.result;
        }
        return event;
    }


}
