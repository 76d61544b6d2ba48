/*
 * Resolves the path of one node, given as a NodeIdType, through an endpoint that takes and returns
 * lists. fetchPathByNodeIdType wraps the single argument in a one-element list, posts it, and
 * keeps only the first NodePathInfo in the reply. doExecute casts its parameter and delegates to
 * it. The constructor is protected and passes a null parameter, so code outside subclasses uses
 * the static method.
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

public class GetAllPathByNodeIdTypeJob extends ParamJob<LibBimCommonEvent.GetAllPathByNodeIdTypeResult> {
    protected GetAllPathByNodeIdTypeJob() {
        super(null);
    }

    public static LibBimCommonEvent.GetAllPathByNodeIdTypeResult fetchPathByNodeIdType(LibBimCommonEvent.NodeIdType param) {
        LibBimCommonEvent.GetAllPathByNodeIdTypeResult res = new LibBimCommonEvent.GetAllPathByNodeIdTypeResult();

        // singletonList gives an immutable one-element list to match the List body of
        // getAllPathByNodeIdType.
        RestMethod.RestResult netRes = LbRestMethodProxy.callDataMethod(GetAllPathByNodeIdType.class,
                RestMethod.getMethod(GetAllPathByNodeIdType.class, "getAllPathByNodeIdType", List.class),
                Collections.singletonList(param));

        res.fill(netRes);
        if (netRes.isSucc) {
            List<LibBimCommonEvent.NodePathInfo> result = (List<LibBimCommonEvent.NodePathInfo>)netRes.result;
            // Entries after the first are ignored. When the list is empty, pathInfo stays
            // unassigned even though the call succeeded.
            if (!CollectionUtils.isEmpty(result)) {
                res.pathInfo = result.get(0);
            }
        }

        return res;
    }

    @Override
    protected LibBimCommonEvent.GetAllPathByNodeIdTypeResult doExecute(Object param) throws Throwable {
        LibBimCommonEvent.NodeIdType defaultParam = (LibBimCommonEvent.NodeIdType) param;
        return fetchPathByNodeIdType(defaultParam);
    }

    public interface GetAllPathByNodeIdType {
        @ServerName("pdscommon")
        @POST("rs/proj/node_path")
        Call<List<LibBimCommonEvent.NodePathInfo>> getAllPathByNodeIdType(@Body List<LibBimCommonEvent.NodeIdType> nodeIdTypes);
    }
}
