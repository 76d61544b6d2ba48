/*
 * Searches a project's nodal points through a POST to nodalpoint/searchNodalPoint, sending the
 * NodalPointSearchBVMParam as the body. doExecute resolves getNodalPointInfos on the
 * getProjNodeInfo interface, runs it through LbRestMethodProxy.callMethod, and returns a
 * ProNodeInfoRes with the list attached on success.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetProjNodeListEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetProjNodeListJob extends ParamJob<GetProjNodeListEvent.ProNodeInfoRes> {
    public GetProjNodeListJob(GetProjNodeListEvent.NodalPointSearchBVMParam arg) {
        super(arg);
    }

    @Override
    protected GetProjNodeListEvent.ProNodeInfoRes doExecute(Object arg) throws Throwable {
        GetProjNodeListEvent.ProNodeInfoRes response = new GetProjNodeListEvent.ProNodeInfoRes();
        Class<getProjNodeInfo> restClass = getProjNodeInfo.class;
        Class<getProjNodeInfo> proxyClass = getProjNodeInfo.class;
        // The constructor takes a NodalPointSearchBVMParam, and this cast expects that same type
        // back as arg.
        GetProjNodeListEvent.NodalPointSearchBVMParam param = (GetProjNodeListEvent.NodalPointSearchBVMParam)arg;
        Method method = RestMethod.getMethod(restClass, "getNodalPointInfos", param);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(proxyClass, method, param);
        response.fill(netRes);
        // proNodeInfos stays at its default when the call fails.
        if(netRes.isSucc){
            response.proNodeInfos = (List<GetProjNodeListEvent.NodalPointBVMInfo>)netRes.result;
        }
        return response;
    }


    public interface getProjNodeInfo {
        @POST("rs/bvm/nodalpoint/searchNodalPoint")
        Call<List<GetProjNodeListEvent.NodalPointBVMInfo>> getNodalPointInfos(@Body GetProjNodeListEvent.NodalPointSearchBVMParam param) throws Exception;
    }

}
