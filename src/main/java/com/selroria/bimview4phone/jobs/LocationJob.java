/*
 * Posts a LocationParam to the searchDepartment endpoint and returns the resulting DynamicGroup
 * inside a LocationResult. The constructor accepts only a LocationParam, which doExecute casts
 * back before it looks up and invokes the REST method through the shared proxy.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libmodulebridge.events.LocationEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description: 获取user的location
 *
 *
 */
public class LocationJob extends ParamJob<LocationEvent.LocationResult> {

    /* public */
    public LocationJob(LocationEvent.LocationParam arg) {
        super(arg);
    }


    @Override
    protected LocationEvent.LocationResult doExecute(Object arg) throws Throwable {
        LocationEvent.LocationParam lArg = (LocationEvent.LocationParam) arg;

        LocationEvent.LocationResult result = new LocationEvent.LocationResult();

        // The parameter object itself, not its class, is given for the method lookup, and the same
        // object is then sent as the POST body.
        final Method method = RestMethod.getMethod(GetLocation.class, "getDeptInfoByLocation", lArg);
        final RestMethod.RestResult restResult = LbRestMethodProxy.callMethod(GetLocation.class, method, lArg);

        result.fill(restResult);
        if (restResult.isSucc) {
            // dynamicGroup is set only when isSucc; on failure it keeps its default and the result
            // carries only what fill copied.
            result.dynamicGroup = (Common.DynamicGroup) restResult.result;
        }

        return result;
    }

    /**
     * Service interface
     */
    public interface GetLocation {

        @POST("rs/bvm/projectinfo/searchDepartment")
        Call<Common.DynamicGroup> getDeptInfoByLocation(@Body LocationEvent.LocationParam arg) throws Exception;
    }
}
