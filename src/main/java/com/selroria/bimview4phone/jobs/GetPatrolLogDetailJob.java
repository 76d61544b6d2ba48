/*
 * Fetches a single patrol log by id from the LBBV server. doExecute resolves getRsLogById on the
 * GetPatrolLogDetail interface, sends the job argument as the id path segment through
 * LbRestMethodProxy.callMethod, and fills GetPatrolLogDetailResult from the outcome.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetPatrolLogDetailJob extends ParamJob<PatrolEntity.GetPatrolLogDetailResult> {
    public GetPatrolLogDetailJob(Object param) {
        super(param);
    }

    @Override
    protected PatrolEntity.GetPatrolLogDetailResult doExecute(Object arg) throws Throwable {
        PatrolEntity.GetPatrolLogDetailResult result = new PatrolEntity.GetPatrolLogDetailResult();
        Class<GetPatrolLogDetail> restClass = GetPatrolLogDetail.class;
        // arg is passed uncast, both to resolve the method and as the call argument, so it has to
        // be the String id the interface declares.
        Method method = RestMethod.getMethod(GetPatrolLogDetail.class, "getRsLogById", arg);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(restClass, method, arg);
        result.fill(netRes);
        // rsLogVO stays unset when the call fails.
        if (netRes.isSucc) {
            result.rsLogVO = (PatrolEntity.RsLogVO) netRes.result;
        }
        return result;

    }

    public interface GetPatrolLogDetail {
        @ServerName("LBBV")
        @GET("rs/bvm/routinginspectionlog/rslog/{id}")
        Call<PatrolEntity.RsLogVO> getRsLogById(@Path("id") String id) throws Exception;
    }
}
