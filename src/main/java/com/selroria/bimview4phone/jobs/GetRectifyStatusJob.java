/*
 * Returns the list of rectification statuses. The list is fetched with a GET on the bimco server
 * and kept in the TroubleLibrary singleton's rectifyStatuses for reuse. doExecute answers from
 * that stored list when it is non-empty and the argument does not ask for a refresh. Otherwise it
 * calls the server, replaces the stored list on success, and supplies a fallback message when a
 * failure has none.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.AddUpdateEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;
import com.selroria.mylubancommon.events.Common;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import app.datacache.TroubleLibrary;

public class GetRectifyStatusJob extends ParamJob<AddUpdateEvent.RectifyStatusResult> {

    public GetRectifyStatusJob(Object param) {
        super(param);
    }

    @Override
    protected AddUpdateEvent.RectifyStatusResult doExecute(Object param) throws Throwable {
        // The parameter must be a RectifyStatusArg even though the constructor accepts any Object;
        // anything else throws ClassCastException here.
        final AddUpdateEvent.RectifyStatusArg arg = (AddUpdateEvent.RectifyStatusArg) param;
        AddUpdateEvent.RectifyStatusResult result = new AddUpdateEvent.RectifyStatusResult();
        // Serve the cached status list unless a refresh is requested
        if (TroubleLibrary.getInstance().rectifyStatuses != null && !TroubleLibrary.getInstance().rectifyStatuses.isEmpty() && !arg.isRefresh) {
            // This is reached only with a non-empty stored list and isRefresh false. An empty
            // stored list is treated like no list and goes to the server.
            result.isSucc = true;
            result.statuses = TroubleLibrary.getInstance().rectifyStatuses;
            return result;
        }

        Class<GetRectifyStatus> resultClazz = GetRectifyStatus.class;
        Method method = RestMethod.getMethod(GetRectifyStatus.class, "getBVRectifyStatus", null);
        RestResult netRes = LbRestMethodProxy.callMethod(resultClazz, method);
        result.fill(netRes);
        if (netRes.isSucc) {
            // This overwrites the shared list, so later jobs without isRefresh are served this
            // reply.
            TroubleLibrary.getInstance().rectifyStatuses = (List<Common.DynamicItem>) netRes.result;
            result.statuses = TroubleLibrary.getInstance().rectifyStatuses;
        } else {
            // A message from the server or proxy is kept; only a null or empty one is replaced
            // with the fixed fallback text.
            if (netRes.errMsg == null || netRes.errMsg.isEmpty()) {
                result.errMsg = "获取问题整改状态列表失败";
            }
        }
        return result;
    }

    public interface GetRectifyStatus {
        @ServerName("bimco")
        @GET("rs/co/rectifyStatus")
        Call<List<Common.DynamicItem>> getBVRectifyStatus() throws Exception;
    }
}
