/*
 * Deletes one patrol log by id on the "LBBV" server through an HTTP DELETE. The id becomes the
 * `{id}` path segment. Only the call status is returned.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Path;

/**
 * 巡检日志删除job
 *
 */
public class DeletePatrolLogJob extends ParamJob<PatrolEntity.DeletePatrolLogEvent> {
    public DeletePatrolLogJob(Object arg) {
        super(arg);
    }

    /**
     * 删除巡检日志
     *
     */
    @Override
    protected PatrolEntity.DeletePatrolLogEvent doExecute(Object _param) throws Throwable {
        PatrolEntity.DeletePatrolLogEvent result = new PatrolEntity.DeletePatrolLogEvent();

        // The parameter must be the log id as a String.
        String id = (String)_param;

        // The method is resolved by its declared parameter type rather than from the argument, and
        // the call goes through callMethod rather than callMethodV2.
        Method method = RestMethod.getMethodEx(Rest.class, "deletePatrolLog", String.class);
        RestMethod.RestResult restResult = LbRestMethodProxy.callMethod(Rest.class, method, id);

        result.fill(restResult);

        return result;
    }


    private interface Rest {

        @DELETE("rs/bvm/routinginspectionlog/rslog/{id}")
        @ServerName("LBBV")
        Call<ResponseBody> deletePatrolLog(@Path("id") String id) throws Exception;

    }

}
