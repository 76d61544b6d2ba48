/*
 * Queries the bimco server for the co-binding details of a location and, when the response names a
 * project, adds that project's section to it. The job posts a CoBindQuery, and the server's
 * response object becomes the result. GetAllPathByPpidJob.fetchPathByPpid is then called for the
 * project's path, so the section node's id and name can be copied into coInfo.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetLocationInfoEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.jobs.GetAllPathByPpidJob;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetLocationInfoJob extends ParamJob<GetLocationInfoEvent.CoBindResult> {
    public static interface GetLocationInfo {
        @POST("rs/co/coBind")
        @ServerName("bimco")
        Call<GetLocationInfoEvent.CoBindResult> getCoBindList(@Body GetLocationInfoEvent.CoBindQuery param) throws Exception;
    }

    public GetLocationInfoJob(Object param) {
        super(param);
    }

    @Override
    protected GetLocationInfoEvent.CoBindResult doExecute(Object param) throws Throwable {
        GetLocationInfoEvent.CoBindResult result = new GetLocationInfoEvent.CoBindResult();
        GetLocationInfoEvent.CoBindQuery query = (GetLocationInfoEvent.CoBindQuery) param;
        Method method = RestMethod.getMethod(GetLocationInfo.class, "getCoBindList", query);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetLocationInfo.class, method, query);
        // On success the server's object replaces the empty placeholder, so fill must run
        // afterwards to put the status on the object actually returned.
        if (netRes.isSucc) {
            result = (GetLocationInfoEvent.CoBindResult) netRes.result;
        }
        result.fill(netRes);
        GetProjectInfoByPpidEvent.ProjectCoInfo coInfo = result.coInfo;
        if (coInfo != null) {
            Integer ppid = coInfo.ppid;
            if (ppid != null) {
                LibBimCommonEvent.GetAllPathResult pathInfoByPpidResult = GetAllPathByPpidJob.fetchPathByPpid(ppid);
                // Filling with the path lookup's outcome replaces the earlier status. A failed
                // path lookup therefore makes the whole result report failure, even though the
                // binding data was loaded.
                result.fill(pathInfoByPpidResult);
                if (result.isSucc) {
                    LibBimCommonEvent.PathInfo sectionInfo = pathInfoByPpidResult.pathInfo.getSection();
                    // When getSection yields null, sectionId and sectionName keep whatever the
                    // server sent.
                    if (sectionInfo != null) {
                        GetProjectInfoByPpidEvent.ProjectCoInfo coInfo1 = result.coInfo;
                        coInfo1.sectionId = sectionInfo.nodeId;
                        coInfo1.sectionName = sectionInfo.nodeName;
                    }
                }
            }
        }
        return result;
    }
}
