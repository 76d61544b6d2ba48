/*
 * Loads a patrol point together with the inspection tasks under it. loadPatrolDetail is static, so
 * it can be called without a job; doExecute just casts the argument to RsPointParam and delegates
 * to it. The request is a POST of the whole param to listRsTasksOfRsPoint on the LBBV server, and
 * the RsPointVO it returns is placed in GetPatrolDetailResult.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class GetPatrolDetailJob extends ParamJob<PatrolEntity.GetPatrolDetailResult> {
    public GetPatrolDetailJob(Object param) {
        super(param);
    }

    @Override
    protected PatrolEntity.GetPatrolDetailResult doExecute(Object arg) throws Throwable {
        return loadPatrolDetail((PatrolEntity.RsPointParam) arg);
    }

    public interface GetPatrolDetail {
        @ServerName("LBBV")
        @GET("rs/bvm/routinginspectionpoint/rspoint/{id}")
        Call<PatrolEntity.RsPointVO> getRsPointByRsTaskPointId(@Path("id") String serverId) throws Exception;

        @ServerName("LBBV")
        @GET("rs/bvm/routinginspectionpoint/rstaskpoint/proxyid/{proxyId}")
        Call<PatrolEntity.RsPointVO> getRsPointByRsTaskPointProxyId(@Path("proxyId") String proxyId) throws Exception;

        /** 获取巡检点信息及其下巡检任务 */
        @ServerName("LBBV")
        @POST("rs/bvm/routinginspectionpoint/listRsTasksOfRsPoint")
        Call<PatrolEntity.RsPointVO> getInfoAndTaskListOfRsPoint(@Body PatrolEntity.RsPointParam param) throws Exception;
    }

    public static PatrolEntity.GetPatrolDetailResult loadPatrolDetail(PatrolEntity.RsPointParam param) {
        PatrolEntity.GetPatrolDetailResult result = new PatrolEntity.GetPatrolDetailResult();
        // This default RestResult is kept when proxyId is null, so no request is sent and fill
        // receives this untouched result instead of a network response.
        RestMethod.RestResult netRes = new RestMethod.RestResult();

        if (param.proxyId != null) {
            Class<GetPatrolDetail> restClass = GetPatrolDetail.class;
            Method method = RestMethod.getMethod(GetPatrolDetail.class, "getInfoAndTaskListOfRsPoint", param);
            netRes = LbRestMethodProxy.callMethod(restClass, method, param);
        }

        result.fill(netRes);
        // rsPointVO is assigned only when the call succeeded; otherwise it keeps its default.
        if (netRes.isSucc) {
            result.rsPointVO = (PatrolEntity.RsPointVO) netRes.result;
        }
        return result;
    }
}
