/*
 * Builds a project's basic info for a ppid from two chained REST calls. A GET fetches the project
 * info, and only if that succeeds, GetAllPathByPpidJob.fetchPathByPpid looks up the project's path
 * so the section id and name can be copied onto it. doExecute only casts its parameter to Integer
 * and delegates to fetchProjectInfo, which other code can also call directly. Both calls fill the
 * same result object.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.jobs.GetAllPathByPpidJob;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetProjectInfoByPpidJob extends ParamJob<GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult> {

    public GetProjectInfoByPpidJob(Object param) {
        super(param);
    }

    @Override
    protected GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult doExecute(Object o) throws Throwable {
        // Throws ClassCastException if the job was built with anything other than an Integer.
        Integer param = (Integer) o;
        return fetchProjectInfo(param);
    }

    /**
     * 通过参数获取项目基本信息
     */
    public static GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult fetchProjectInfo(
            Integer ppid) {
        GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult result = new GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult();
        Class<GetProjectInfoByPpid> resultClazz = GetProjectInfoByPpid.class;
        Method method = RestMethod.getMethod(GetProjectInfoByPpid.class, "getProjectinfoById", ppid);
        RestResult netRes = LbRestMethodProxy.callMethod(resultClazz, method, ppid);
        result.fill(netRes);
        if (netRes.isSucc) {
            result.projectCoInfo = (GetProjectInfoByPpidEvent.ProjectCoInfo) netRes.result;
            //再发孔ppid获取pathinfo
            LibBimCommonEvent.GetAllPathResult pathInfoByPpidResult = GetAllPathByPpidJob.fetchPathByPpid(ppid);
            result.fill(pathInfoByPpidResult);
            // This is checked after the result was filled from the path lookup, so copying the
            // section depends on that lookup's outcome.
            if (result.isSucc) {
                LibBimCommonEvent.ProjectPathInfo pathInfo = pathInfoByPpidResult.pathInfo;
                LibBimCommonEvent.PathInfo sectionInfo = pathInfo.getSection();//获取标段名称和id
                // If the path has no section, sectionId and sectionName keep the values from the
                // project info reply.
                if (null != sectionInfo) {
                    result.projectCoInfo.sectionId = sectionInfo.nodeId;
                    result.projectCoInfo.sectionName = sectionInfo.nodeName;
                }
            }
        }
        return result;
    }

    /**
     * 通过参数获取项目基本信息
     */
    public interface GetProjectInfoByPpid {
        @GET("rs/bvm/projectinfo/{id}")
        Call<GetProjectInfoByPpidEvent.ProjectCoInfo> getProjectinfoById(@Path("id") Integer ppid) throws Exception;
    }
}
