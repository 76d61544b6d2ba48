/*
 * Lists cooperation form templates for one cooperation type. It first loads the available types
 * through GetCooperationTypeJob, then requests that type's template nodes from the bimco server.
 * Each returned node is wrapped in an unselected AttachFormAdapter.FormItem, so the event carries
 * the raw nodes in result, adapter-ready items in data, and the type list in types. A failure
 * while loading types ends the job early with that error message.
 */
package com.selroria.bimview4phone.jobs;

import app.adapter3.AttachFormAdapter;
import com.selroria.bimview4phone.events.GetCooperationTypeEvent;
import com.selroria.bimview4phone.events.GetFormListEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * @see GetFormListEvent
 */
public class GetFormListJob extends ParamJob<GetFormListEvent> {

    public static interface Rest {
        @GET("rs/co/template/{typeId}/{suffix}")
        @ServerName("bimco")
        Call<List<AddAttachBaseAdapter.CoTemplateNode>> getTemplateNode(
                @Path("typeId") final String typeId, @Path("suffix") final String suffix)
                throws Exception;
    }

    public GetFormListJob(Object param) {
        super(param);
    }

    @Override protected GetFormListEvent doExecute(Object param) throws Throwable {
        GetFormListEvent event = new GetFormListEvent();
        GetFormListEvent.Arg arg = (GetFormListEvent.Arg) param;
        GetCooperationTypeEvent typeEvent = GetCooperationTypeJob.getCooperationType(false);
        if (!typeEvent.isSucc) {
            event.isSucc = false;
            event.errMsg = typeEvent.errMsg;
            return event;
        }

        List<GetCooperationTypeEvent.CoTypeVo> data = typeEvent.result;
        event.types = data;
        // no type given: use the first cooperation type with pdf templates
        if (arg.typeId == null) {
            // With no types to choose from, the job reports success with empty lists instead of
            // calling the server.
            if (data.isEmpty()) {
                event.isSucc = true;
                event.result = new ArrayList<>();
                event.data = new ArrayList<>();
                return event;
            }
            GetCooperationTypeEvent.CoTypeVo type = data.get(0);
            // A fresh Arg is built rather than changing the caller's, so the job's own parameter
            // keeps its null typeId.
            arg = new GetFormListEvent.Arg();
            arg.typeId = type.typeId;
            arg.suffix = "pdf";
        }
        // The method is looked up by the runtime classes of typeId and suffix, both String, which
        // match the two path parameters of getTemplateNode.
        Method method = RestMethod.getMethodEx(Rest.class, "getTemplateNode", arg.typeId.getClass(), arg.suffix.getClass());
        RestMethod.RestResult netRes = LbRestMethodProxy//
                .callMethodV2(Rest.class, method, arg.typeId, arg.suffix);
        event.fill(netRes);
        if (event.isSucc) {
            event.result = (List<AddAttachBaseAdapter.CoTemplateNode>) netRes.result;
            event.data = new ArrayList<>();
            // Each template node becomes one FormItem, kept in the same order and starting
            // deselected.
            for (AddAttachBaseAdapter.CoTemplateNode info : event.result) {
                AttachFormAdapter.FormItem form = new AttachFormAdapter.FormItem();
                form.selected = false;
                form.node = info;
                event.data.add(form);
            }
        }
        return event;
    }
}
