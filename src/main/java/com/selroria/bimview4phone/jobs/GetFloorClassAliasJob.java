/*
 * Fetches the floor class alias nodes of one project, identified by a ppid placed in the request
 * path, and returns them in a GetFloorClassAliasRes. The constructor's parameter is used directly
 * both for the method lookup and as the path argument, so it should be the Integer ppid that
 * getFloorClassAlias declares.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ComLocationEvent;
import com.selroria.bimview4phone.events.ProLabelEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetFloorClassAliasJob extends ParamJob<ComLocationEvent.GetFloorClassAliasRes> {

    public static interface Rest {
        @GET("rs/bvm/projectinfo/floorClassAlias/{ppid}")
        Call<List<ProLabelEvent.Node>> getFloorClassAlias(@Path("ppid") final Integer ppid) throws Exception;
    }

    public GetFloorClassAliasJob(Object param) {
        super(param);
    }

    @Override protected ComLocationEvent.GetFloorClassAliasRes doExecute(Object param) throws Throwable {
        ComLocationEvent.GetFloorClassAliasRes res = new ComLocationEvent.GetFloorClassAliasRes();
        Method method = RestMethod.getMethod(Rest.class, "getFloorClassAlias", param);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(Rest.class, method, param);
        res.fill(netRes);
        // Success is read from res after fill has copied it from netRes. The node list stays unset
        // on failure.
        if (res.isSucc) {
            res.nodeList = (List<ProLabelEvent.Node>) netRes.result;
        }
        return res;
    }
}
