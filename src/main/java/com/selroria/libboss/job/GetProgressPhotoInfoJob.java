/*
 * Fetches the detail of one progress photo record by id, through a GET endpoint whose path carries
 * that id, and returns it in a result event.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libboss.events.GetProgressPhotoInfoEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetProgressPhotoInfoJob extends ParamJob<GetProgressPhotoInfoEvent.Result> {

    public GetProgressPhotoInfoJob(Object param) {
        super(param);
    }

    public interface Rest {
        @ServerName("LBBV")
        @GET("rs/bvm/progress/photo/progressPhotoDetail/{progressId}")
        Call<GetProgressPhotoInfoEvent.ReponseResult> GetProgressPhotoInfo(@Path("progressId") String progressId) throws Exception;
    }

    @Override
    protected GetProgressPhotoInfoEvent.Result doExecute(Object param) throws Throwable {
        GetProgressPhotoInfoEvent.RequestParam requestParam = (GetProgressPhotoInfoEvent.RequestParam) param;
        // The method is resolved using the id as its argument. The param must be a
        // GetProgressPhotoInfoEvent.RequestParam, or the cast above throws.
        Method method = RestMethod.getMethod(Rest.class, "GetProgressPhotoInfo", requestParam.progressId);

        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(Rest.class, method, requestParam.progressId);

        GetProgressPhotoInfoEvent.Result result = new GetProgressPhotoInfoEvent.Result();
        result.fill(netRes);
        // The reply body is stored only when the call succeeded.
        if (result.isSucc) {
            result.progressPhotoInfo = (GetProgressPhotoInfoEvent.ReponseResult) netRes.result;
        }

        // progressId is copied in on success and failure alike, so whoever receives the result can
        // tell which request it answers.
        result.progressId = requestParam.progressId;
        return result;
    }
}
