/*
 * Sends a batch of collaboration location updates to the bimco server in one POST and reports the
 * outcome. doExecute casts the parameter and looks up Rest.updateLocation by reflection. It then
 * calls that method through LbRestMethodProxy.callMethodV2 with the coLocationInfos list as the
 * body and fills the result from the call.
 */
package com.selroria.drawings.job;

import com.selroria.drawings.jobparam.DwgRelevanceCoEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class EditDwgCoPosLocationJob extends ParamJob<DwgRelevanceCoEvent.EditDwgCoPosLocaResult> {

    public EditDwgCoPosLocationJob(Object param) {
        super(param);
    }

    @Override
    protected DwgRelevanceCoEvent.EditDwgCoPosLocaResult doExecute(Object param) throws Throwable {

        DwgRelevanceCoEvent.EditDwgCoPosLocaResult event = new DwgRelevanceCoEvent.EditDwgCoPosLocaResult();
        DwgRelevanceCoEvent.EditDwgCoPosLocaParam arg = (DwgRelevanceCoEvent.EditDwgCoPosLocaParam) param;

        // The name and the List parameter type given here must match the updateLocation
        // declaration below.
        Method method = RestMethod.getMethodEx(Rest.class, "updateLocation", List.class);
        RestMethod.RestResult restRet = LbRestMethodProxy.callMethodV2(Rest.class, method,arg.coLocationInfos);
        event.fill(restRet);
        // Both flags are copied from the request whether or not the call succeeded.
        event.isHint = arg.isHint;
        event.isExitPage = arg.isExitPage;
        return event;
    }

    private interface Rest {
        /**
         * Only the call status is used; the ResponseBody content is never read here.
         */
        @ServerName("bimco")
        @POST("rs/co/updatelocationbatch")
        Call<ResponseBody> updateLocation(@Body List<DwgRelevanceCoEvent.CoLocationInfo> mBtns) throws Exception;
    }
}
