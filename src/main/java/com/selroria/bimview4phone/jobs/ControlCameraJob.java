/*
 * Sends a camera control command to the controlCamera endpoint and reports, through fill, only
 * whether the call succeeded.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CameraMonitorEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class ControlCameraJob extends
        ParamJob<CameraMonitorEntity.ControlCameraResult> {

    /**
     * Names no server and reads the reply as a raw body.
     */
    public interface ControlCamera {
        @POST("rs/bvm/camera/monitor/new/controlCamera")
        Call<ResponseBody> controlCamera(@Body CameraMonitorEntity.ControlCameraParam param) throws Exception;
    }

    public ControlCameraJob(CameraMonitorEntity.ControlCameraParam param) {
        super(param);
    }

    @Override
    protected CameraMonitorEntity.ControlCameraResult doExecute(Object param)
            throws Throwable {
        CameraMonitorEntity.ControlCameraParam arg = (CameraMonitorEntity.ControlCameraParam) param;
        CameraMonitorEntity.ControlCameraResult res = new CameraMonitorEntity.ControlCameraResult();

        // The command travels in the body; nothing from the reply is copied except what fill sets.
        RestMethod.RestResult result = LbRestMethodProxy.callMethodV2(ControlCamera.class,RestMethod.getMethod(ControlCamera.class,"controlCamera", arg), arg);
        res.fill(result);
        return res;
    }
}
