/*
 * Loads the patrol log list that matches a QueryRsLogParam. doExecute casts its argument and
 * delegates to the static loadPatrolLogList, which can also be called directly. That method POSTs
 * the query as the request body to listrslog on the LBBV server and returns the list in
 * GetPatrolLogListResult.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description : 巡检日志列表服务
 *
 */

public class GetPatrolLogListJob extends ParamJob<PatrolEntity.GetPatrolLogListResult> {


    public GetPatrolLogListJob(Object param) {
        super(param);
    }

    @Override
    protected PatrolEntity.GetPatrolLogListResult doExecute(Object arg) throws Throwable {
        // An argument that is not a QueryRsLogParam fails here with a ClassCastException.
        return loadPatrolLogList((PatrolEntity.QueryRsLogParam) arg);
    }

    public static PatrolEntity.GetPatrolLogListResult loadPatrolLogList(PatrolEntity.QueryRsLogParam queryRsLogParam) {
        PatrolEntity.GetPatrolLogListResult result = new PatrolEntity.GetPatrolLogListResult();
        Class<GetPatrolLogList> restClass = GetPatrolLogList.class;
        Method method = RestMethod.getMethod(GetPatrolLogList.class, "listRsLog", queryRsLogParam);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(restClass, method, queryRsLogParam);
        result.fill(netRes);
        // The list is copied only on success; on failure rsLogVOs keeps its default while fill has
        // already recorded the outcome.
        if (netRes.isSucc) {
            result.rsLogVOs = (List<PatrolEntity.RsLogVO>) netRes.result;
        }
        return result;
    }


    public interface GetPatrolLogList {
        @ServerName("LBBV")
        @POST("rs/bvm/routinginspectionlog/listrslog")
        Call<List<PatrolEntity.RsLogVO>> listRsLog(@Body PatrolEntity.QueryRsLogParam queryRsLogParam) throws Exception;
    }
}
