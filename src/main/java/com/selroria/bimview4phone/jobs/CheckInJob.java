/*
 * Checks in to a collaboration by posting to a path that carries the coid, and returns a
 * CheckInEvent with the outcome of the call.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CheckInEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class CheckInJob extends ParamJob<CheckInEvent> {

    public interface Rest {
        @ServerName("bimco")
        @POST("rs/co/checkIn/{coid}")
        Call<ResponseBody> checkIn(@Path("coid") String coid) throws Exception;
    }

    /**
     * Set once in the constructor and copied unchanged into the returned event.
     */
    boolean reloadUrl;

    public CheckInJob(Object param, boolean isReloadUrl) {
        super(param);
        reloadUrl = isReloadUrl;
    }

    @Override
    protected CheckInEvent doExecute(Object param) throws Throwable {
        CheckInEvent ret = new CheckInEvent();
        ret.isReloadUrl = reloadUrl;
        // The argument both resolves the checkIn method and fills its path value, so it is
        // expected to be the coid string.
        RestMethod.RestResult result = LbRestMethodProxy.callMethodV2(Rest.class,  RestMethod.getMethod(Rest.class,"checkIn", param), param);
        ret.fill(result);
        return ret;
    }
}
