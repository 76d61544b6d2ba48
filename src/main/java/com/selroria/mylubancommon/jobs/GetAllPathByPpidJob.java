/*
 * Looks up the project path for one ppid through an endpoint that takes a list of ppids and
 * returns a list of ProjectPathInfo. fetchPathByPpid sends a one-element list and keeps only the
 * first entry of the reply. doExecute casts its parameter to Integer and delegates. The protected
 * constructor passes a null parameter, so callers outside subclasses use the static method.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import util.CollectionUtils;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetAllPathByPpidJob extends ParamJob<LibBimCommonEvent.GetAllPathResult> {
    protected GetAllPathByPpidJob() {
        super(null);
    }

    public static LibBimCommonEvent.GetAllPathResult fetchPathByPpid(Integer param) {
        LibBimCommonEvent.GetAllPathResult res = new LibBimCommonEvent.GetAllPathResult();

        // A null ppid still yields a one-element list holding null, since singletonList accepts
        // null.
        RestMethod.RestResult netRes = LbRestMethodProxy.callDataMethod(GetPathInfoByPpid.class,
                RestMethod.getMethod(GetPathInfoByPpid.class, "getPathInfoByPpid", List.class),
                Collections.singletonList(param));

        res.fill(netRes);
        if (netRes.isSucc) {
            List<LibBimCommonEvent.ProjectPathInfo> result = (List<LibBimCommonEvent.ProjectPathInfo>)netRes.result;
            // Only the first entry is used. An empty reply on success leaves pathInfo unassigned.
            if (!CollectionUtils.isEmpty(result)) {
                res.pathInfo = result.get(0);
            }
        }

        return res;
    }

    @Override
    protected LibBimCommonEvent.GetAllPathResult doExecute(Object param) throws Throwable {
        Integer defaultParam = (Integer) param;
        return fetchPathByPpid(defaultParam);
    }

    public interface GetPathInfoByPpid {
        @ServerName("pdscommon")
        @POST("rs/proj/proj_node_path")
        Call<List<LibBimCommonEvent.ProjectPathInfo>> getPathInfoByPpid(@Body List<Integer> ppids);
    }
}
