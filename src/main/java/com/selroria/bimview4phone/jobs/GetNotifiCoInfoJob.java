/*
 * Fetches the collaborator record for one collaboration id from the bimco server and wraps it in a
 * NotifiCoInfoRes. doExecute casts the job argument to the id, resolves getCoCollaborator on the
 * Rest interface by name, runs it through LbRestMethodProxy.callMethod and copies the outcome into
 * the response.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libmodulebridge.events.NotifiCoInfoEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetNotifiCoInfoJob extends ParamJob<NotifiCoInfoEvent.NotifiCoInfoRes> {

    public GetNotifiCoInfoJob(Object arg) {
        super(arg);
    }

    @Override
    protected NotifiCoInfoEvent.NotifiCoInfoRes doExecute(Object arg) throws Throwable {
        NotifiCoInfoEvent.NotifiCoInfoRes response = new NotifiCoInfoEvent.NotifiCoInfoRes();
        // The job argument must be a String id; any other type fails here with a
        // ClassCastException.
        String coid = (String)arg;
        Class<Rest> restClass = Rest.class;
        Method method = RestMethod.getMethod(Rest.class, "getCoCollaborator", coid);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(restClass, method, coid);
        // coInfo and coid are set only on success, so on failure both keep their defaults.
        if (netRes.isSucc) {
            response.coInfo = (NotifiCoInfoEvent.CoCollaborInfo)netRes.result;
            response.coid = coid;
        }
        response.fill(netRes);
        return response;
    }

    public interface Rest {
        @ServerName("bimco")
        @GET("rs/co/coCollaborator/{coid}")
        Call<NotifiCoInfoEvent.CoCollaborInfo> getCoCollaborator(@Path("coid") String coid) throws Exception;
    }
}
