/*
 * Checks out of a collaboration by posting to a path that carries the coid; the returned
 * CheckOutEvent holds only the outcome of the call.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CheckOutEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class CheckOutJob extends ParamJob<CheckOutEvent> {

    public CheckOutJob(Object param) {
        super(param);
    }

    public interface Rest {
        @ServerName("bimco")
        @POST("rs/co/checkOut/{coid}")
        Call<ResponseBody> checkOut(@Path("coid") String coid) throws Exception;
    }

    @Override
    protected CheckOutEvent doExecute(Object param) throws Throwable {
        CheckOutEvent ret = new CheckOutEvent();
        // The argument both resolves the checkOut method and fills its path value, so it is
        // expected to be the coid string.
        RestMethod.RestResult result = LbRestMethodProxy.callMethodV2(Rest.class, RestMethod.getMethod(Rest.class,"checkOut", param), param);
        ret.fill(result);
        return ret;
    }
}
