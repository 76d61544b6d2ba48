/*
 * Fetches a project's picture, thumbnail and progress information from getProjTotalFile/{ppid} and
 * returns it as a ProjectTotalFileInfo. doExecute reads ppid from a GetProRateInfoArg and calls
 * through LbRestMethodProxy.callMethod. It builds a new response rather than returning the network
 * object.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetProRateInfoEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetProjRateInfoJob extends ParamJob<GetProRateInfoEvent.ProjectTotalFileInfo> {
    public GetProjRateInfoJob(Object arg) {
        super(arg);
    }

    @Override
    protected GetProRateInfoEvent.ProjectTotalFileInfo doExecute(Object arg) throws Throwable {
        GetProRateInfoEvent.GetProRateInfoArg param = (GetProRateInfoEvent.GetProRateInfoArg)arg;
        GetProRateInfoEvent.ProjectTotalFileInfo response = new GetProRateInfoEvent.ProjectTotalFileInfo();
        Class<GetProjRateInfo> restClass = GetProjRateInfo.class;
        Class<GetProjRateInfo> proxyClass = GetProjRateInfo.class;
        Method method = RestMethod.getMethod(restClass, "getProjectTotalFileInfo", param.ppid);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(proxyClass, method, param.ppid);
        response.fill(netRes);
        if(netRes.isSucc){
            // Only projPic_big, state_thumb and state_progress are copied from the server object;
            // any other fields it carries are not passed on.
            GetProRateInfoEvent.ProjectTotalFileInfo netInfo = (GetProRateInfoEvent.ProjectTotalFileInfo)netRes.result;
            response.projPic_big = netInfo.projPic_big;
            response.state_thumb = netInfo.state_thumb;
            response.state_progress = netInfo.state_progress;
        }else{
            // On failure errMsg is written after fill, so a non-empty server message is kept and
            // any other case gets a fixed message; for example a null or empty errMsg becomes
            // 获取工程进度信息失败.
            if(netRes.errMsg!=null && !netRes.errMsg.isEmpty()){
                response.errMsg = netRes.errMsg;
            }else{
                response.errMsg = "获取工程进度信息失败";
            }
        }
        return response;
    }



    public interface GetProjRateInfo {
        @GET("rs/sl/project/getProjTotalFile/{ppid}")
        Call<GetProRateInfoEvent.ProjectTotalFileInfo> getProjectTotalFileInfo(@Path("ppid") Integer ppid) throws Exception;
    }


}
