/*
 * Requests a camera video URL from the pdscommon server and returns it together with the clarity
 * the caller chose. doExecute posts the GetMonitorUrlParam through callDataMethod and copies the
 * call status into the result. The URL and clarity are set only when that status is successful.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CameraMonitorEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 获取摄像机 hls url 的任务
 *
 */

public class GetCameraMonitorHlsUrlJob extends ParamJob<CameraMonitorEntity.GetMonitorUrlResult> {
    /**
     * Not part of the request made here; only copied into the result on success.
     */
    private final CameraMonitorEntity.CLARITY clarity;

    public GetCameraMonitorHlsUrlJob(CameraMonitorEntity.GetMonitorUrlParam param, CameraMonitorEntity.CLARITY clarity) {
        super(param);
        this.clarity = clarity;
    }

    public interface GetCameraMonitorUrl {
        @ServerName("pdscommon")
        @POST("rs/iot/getVideoUrl")
        Call<CameraMonitorEntity.CameraUrl> getCameraMonitorUrl(@Body CameraMonitorEntity.GetMonitorUrlParam param) throws Exception;
    }

    @Override
    protected CameraMonitorEntity.GetMonitorUrlResult doExecute(Object param) throws Throwable {
        CameraMonitorEntity.GetMonitorUrlParam monitorUrlParam = (CameraMonitorEntity.GetMonitorUrlParam)param;
        CameraMonitorEntity.GetMonitorUrlResult result = new CameraMonitorEntity.GetMonitorUrlResult();
        RestMethod.RestResult netRes = LbRestMethodProxy.callDataMethod(GetCameraMonitorUrl.class,
                RestMethod.getMethod(GetCameraMonitorUrl.class, "getCameraMonitorUrl", monitorUrlParam),
                monitorUrlParam);
        result.fill(netRes);
        // isSucc was just copied from netRes by fill, so this is the network call's own outcome.
        if (result.isSucc) {
            result.hlsUrl = (CameraMonitorEntity.CameraUrl) netRes.result;
            result.clarity = clarity;
        }
        return result;
    }
}
