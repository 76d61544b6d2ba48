/*
 * Loads a project's camera monitor points from the LBBV server. doExecute casts its argument to
 * the Integer project id and calls the static loadProjMonitorPointList. That method GETs
 * listMonitorPoint/{ppid} via LbRestMethodProxy.callMethodV2 and returns the points inside
 * GetProjMonitorPointListResult.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CameraMonitorEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetProjMonitorPointListJob extends ParamJob<CameraMonitorEntity.GetProjMonitorPointListResult> {

    public GetProjMonitorPointListJob(Object param) {
        super(param);
    }

    @Override
    protected CameraMonitorEntity.GetProjMonitorPointListResult doExecute(Object arg) throws Throwable {
        Integer ppid = (Integer) arg;
        CameraMonitorEntity.GetProjMonitorPointListResult result = loadProjMonitorPointList(ppid);
        return result;
    }

    public interface GetProjMonitorPointList {
        @ServerName("LBBV")
        @GET("rs/bvm/camera/monitor/new/listMonitorPoint/{ppid}")
        Call<List<CameraMonitorEntity.MonitorPointInfo>> getProjMonitorPointList(@Path("ppid") Integer ppid) throws Exception;
    }

    public static CameraMonitorEntity.GetProjMonitorPointListResult loadProjMonitorPointList(Integer ppid) {
        CameraMonitorEntity.GetProjMonitorPointListResult result = new CameraMonitorEntity.GetProjMonitorPointListResult();
        Class<GetProjMonitorPointList> restClass = GetProjMonitorPointList.class;
        // The method is resolved by its Integer parameter type; ppid itself is passed only to
        // callMethodV2.
        Method method = RestMethod.getMethod(GetProjMonitorPointList.class, "getProjMonitorPointList", Integer.class);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(restClass, method, ppid);
        result.fill(netRes);
        // Success is read from result after fill, not from netRes, so the list is copied only when
        // fill has marked the result successful.
        if (result.isSucc) {
            result.monitorPointInfoList = (List<CameraMonitorEntity.MonitorPointInfo>) netRes.result;
        }
        return result;
    }

}
