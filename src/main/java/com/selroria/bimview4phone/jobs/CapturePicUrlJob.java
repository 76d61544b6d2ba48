/*
 * Posts a CapturePicUrlParam to the capture picture URL endpoint on the LBBV server and returns
 * the reply's list in a CapturePicUrlResult.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CameraMonitorEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class CapturePicUrlJob extends
        ParamJob<CameraMonitorEntity.CapturePicUrlResult> {

    /**
     * Retrofit service whose reply is parsed into a list of CapturePicUrl entries.
     */
    public interface CapturePicUrl {
        @ServerName("LBBV")
        @POST("rs/bvm/camera/monitor/new/capturePicUrl")
        Call<List<CameraMonitorEntity.CapturePicUrl>> capturePicUrl(@Body CameraMonitorEntity.CapturePicUrlParam param) throws Exception;
    }

    public CapturePicUrlJob(CameraMonitorEntity.CapturePicUrlParam param) {
        super(param);
    }

    @Override
    protected CameraMonitorEntity.CapturePicUrlResult doExecute(Object param) throws Throwable {
        CameraMonitorEntity.CapturePicUrlResult result = new CameraMonitorEntity.CapturePicUrlResult();
        CameraMonitorEntity.CapturePicUrlParam arg = (CameraMonitorEntity.CapturePicUrlParam) param;

        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(CapturePicUrl.class, RestMethod.getMethod(CapturePicUrl.class, "capturePicUrl", arg), arg);
        result.fill(netRes);
        // The list is read only on success; on failure urls keeps its default and the error state
        // comes from fill.
        if(result.isSucc){
            result.urls = (ArrayList) netRes.result;
        }

        return result;
    }
}
