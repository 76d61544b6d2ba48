/*
 * Loads the component hierarchy for a component class from the LBBV service and returns the nodes
 * with the caller's context attached. The subclass name and CompHandleArg given to the constructor
 * are never sent to the server. On success they are copied into the result together with the
 * request's compClass, so the result carries which query its nodes answer.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ComLocationEvent.CompHandleArg;
import com.selroria.bimview4phone.events.GetCompListEvent;
import com.selroria.bimview4phone.events.GetCompListEvent.CompListRes;
import com.selroria.bimview4phone.events.GetCompListEvent.ComponentHierarchyParam;
import com.selroria.bimview4phone.events.GetCompListEvent.Node;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetCompListJob extends ParamJob<GetCompListEvent.CompListRes> {

    /**
     * Both fields are echoed into the result only when the call succeeds.
     */
    private String subClass;
    private CompHandleArg arg;

    public GetCompListJob(Object param, String subClass, CompHandleArg arg) {
        super(param);
        this.subClass = subClass;
        this.arg = arg;
    }

    @Override
    protected CompListRes doExecute(Object param) throws Throwable {
        CompListRes res = new CompListRes();
        // The parameter must be a ComponentHierarchyParam; it is used both to find
        // getComponentHierarchy and as its body.
        RestResult netRes = LbRestMethodProxy.callMethodV2(Rest.class, RestMethod.getMethod(Rest.class, "getComponentHierarchy", (ComponentHierarchyParam) param), (ComponentHierarchyParam) param);
        res.fill(netRes);
        if (netRes.isSucc) {
            res.result = (List<Node>) netRes.result;

            // These context fields are set only on success, so a failed result leaves arg,
            // subClassName and compClassName unset.
            res.arg = arg;
            res.subClassName = subClass;
            res.compClassName = ((ComponentHierarchyParam) param).compClass;
        }
        return res;
    }

    public interface Rest {
        /**
         * 获取构件层次结构
         */
        @POST("rs/bvm/compnameSearch/componentHierarchy")
        @ServerName("LBBV")
        Call<List<Node>> getComponentHierarchy(@Body ComponentHierarchyParam param) throws Exception;
    }

}
