/*
 * Supplies the priority list, backed by an in-memory copy held in TroubleLibrary. loadPriorityList
 * requests rs/co/priorityList from the bimco server only when the cached list is empty or a
 * refresh is asked for. Otherwise it answers from the cache with isSucc set. A successful fetch
 * replaces the cached contents.
 */
package com.selroria.bimview4phone.jobs;

import app.datacache.TroubleLibrary;

import com.selroria.bimview4phone.events.GetPriorityListEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public class GetPriorityListJob extends ParamJob<GetPriorityListEvent> {
    public GetPriorityListJob(Object arg) {
        super(arg);
    }

    @Override
    protected GetPriorityListEvent doExecute(Object arg) throws Throwable {
        GetPriorityListEvent.Param param = (GetPriorityListEvent.Param) arg;
        GetPriorityListEvent event = loadPriorityList(param.isRefresh);
        return event;
    }


    public static GetPriorityListEvent loadPriorityList(boolean isRefresh) {
        final GetPriorityListEvent event = new GetPriorityListEvent();

        // Example: with an empty cache and isRefresh false the network is still used; with a
        // filled cache and isRefresh false the request is skipped.
        if (TroubleLibrary.getInstance().priorityList.isEmpty() || isRefresh) {
            Class<Rest> restClass = Rest.class;
            Method method = RestMethod.getMethod(Rest.class, "getPriorityList", null);
            RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(restClass, method);
            event.fill(netRes);
            // The check reads event.isSucc, so it depends on fill having copied the success flag
            // from netRes.
            if (event.isSucc) {
                event.result = (List<GetPriorityListEvent.CoPriorityInfo>) netRes.result;

                //存起来
                TroubleLibrary.getInstance().priorityList.clear();
                // Clearing before addAll replaces the entries rather than appending, so repeated
                // refreshes do not duplicate them.
                TroubleLibrary.getInstance().priorityList.addAll(event.result);

            }
        } else {
            event.isSucc = true;
            // The cached list itself is returned, not a copy, so changes made through event.result
            // alter the cache.
            event.result = TroubleLibrary.getInstance().priorityList;

        }
        return event;
    }

    public interface Rest {
        @ServerName("bimco")
        @GET("rs/co/priorityList")
        Call<List<GetPriorityListEvent.CoPriorityInfo>> getPriorityList() throws Exception;
    }

}
