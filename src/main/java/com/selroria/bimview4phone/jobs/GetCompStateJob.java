/*
 * Loads component state definitions for a project, but only after GetProjStateJob.fetchProjState
 * confirms that the project has a state tree. The two constructors pick the query form and record
 * it in byCompname: a CompnameResultParam body, or a FloorHandle list with the ppid in the path.
 * When a tree with a non-empty node name exists, the state query runs and the time-display flag is
 * either refreshed from the server or taken from the constructor. Tree lookup failures are copied
 * into the event, with errCode 1007 handled in its own branch.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetCompStateEvent;
import com.selroria.bimview4phone.events.GetCompStateEvent.CompStateInfo;
import com.selroria.bimview4phone.events.GetProjStateEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.Common.CompnameResultParam;
import com.selroria.mylubancommon.events.Common.FloorHandle;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class GetCompStateJob extends ParamJob<GetCompStateEvent> {

    /**
     * Compname form: isRefrshTime asks for a server fetch of the time flag, and rawShowTime is the
     * value used otherwise.
     */
    public GetCompStateJob(Integer ppid, Common.CompnameResultParam param, boolean isRefrshTime, boolean rawShowTime) {
        super(param);
        byCompname = true;
        this.ppid = ppid;
        this.refreshTime = isRefrshTime;
        this.showTime = rawShowTime;
    }

    /**
     * Handle form: the list becomes the request body and ppid the path value.
     */
    public GetCompStateJob(Integer ppid, List<FloorHandle> param, boolean isRefrshTime, boolean rawShowTime) {
        super(param);
        byCompname = false;
        this.ppid = ppid;
        this.refreshTime = isRefrshTime;
        this.showTime = rawShowTime;
    }

    /**
     * When true and the state query succeeds, the time flag comes from the server; in every other
     * case showTime is used.
     */
    private boolean refreshTime;
    private Integer ppid;
    private boolean byCompname;
    private boolean showTime;

    @Override
    protected GetCompStateEvent doExecute(Object param) throws Throwable {
        GetCompStateEvent event = new GetCompStateEvent();
        // The tree lookup runs synchronously before any component query, and its outcome chooses
        // one of three branches.
        GetProjStateEvent getTreeEvent = GetProjStateJob.fetchProjState(ppid, 0);
        if (getTreeEvent.isSucc) {
            // A null tree result or empty nodeName means there is no tree. The event is then
            // marked successful with isGetTree false and the tree lookup's message, and no state
            // query is sent.
            if (getTreeEvent.result != null && !"".equals(getTreeEvent.result.nodeName)) {
                event.isGetTree = true;
                RestResult res;
                if (byCompname) {
                    res = LbRestMethodProxy.callMethodV2(ICompStateByCompname.class, RestMethod.getMethod(ICompStateByCompname.class, "getCompStateByCompname", param), param);
                } else {
                    // getMethodEx receives the runtime classes of ppid and param to locate the
                    // two-argument getCompStateByHandle.
                    res = LbRestMethodProxy.callMethodV2(ICompStateByHandle.class, RestMethod.getMethodEx(ICompStateByHandle.class, "getCompStateByHandle", ppid.getClass(), param.getClass()), ppid, param);
                }
                //如果要刷新时间开关
                if (res.isSucc && this.refreshTime) {
                    // The server flag is fetched only after a successful state query when refresh
                    // was requested. If that fetch fails, isShowTime is left unset. A failed state
                    // query falls to the else branch and uses the constructor value.
                    RestResult showTimeRes = LbRestMethodProxy.callMethodV2(GetIsShowTimeToSV.class, RestMethod.getMethod(GetIsShowTimeToSV.class, "getProjDurationAccuracy", ppid), ppid);
                    if (showTimeRes.isSucc) {
                        event.isShowTime = (Boolean) showTimeRes.result;
                    }
                } else {
                    event.isShowTime = this.showTime;
                }

                // fill runs after the time flag is chosen, so the event's success state reflects
                // the component query, not the time-flag fetch.
                event.fill(res);
                if (res.isSucc) {
                    event.result = (List<CompStateInfo>) res.result;

                    // A null or empty list still counts as success but carries a message saying
                    // the component has no defined state.
                    if (event.result == null || event.result.isEmpty()) {
                        event.errMsg = "当前构件没有定义状态";
                    }
                }
            } else {
                event.isSucc = true;
                event.errMsg = getTreeEvent.errMsg;
                event.isGetTree = false;
            }
        } else if (getTreeEvent.errCode == 1007) {
            // This branch returns at once with isExceptionHandled true, skipping the reset below;
            // errCode is not copied here.
            event.isSucc = false;
            event.errMsg = getTreeEvent.errMsg;
            event.isExceptionHandled = true;
            event.isGetTree = false;
            return event;
        } else {
            // Any other tree failure copies errCode and message and skips the component query.
            event.errCode = getTreeEvent.errCode;
            event.isSucc = false;
            event.errMsg = getTreeEvent.errMsg;
            event.isGetTree = false;
        }
        // Every path except the 1007 branch ends here with isExceptionHandled false.
        event.isExceptionHandled = false;
        return event;
    }

    public interface ICompStateByCompname {
        @POST("rs/sandtablestate/getCompStateByCompname")
        Call<List<CompStateInfo>> getCompStateByCompname(@Body CompnameResultParam param);
    }

    public interface ICompStateByHandle {
        @POST("rs/sandtablestate/getCompStateByHandle/{ppid}")
        Call<List<CompStateInfo>> getCompStateByHandle(@Path("ppid") Integer ppid, @Body ArrayList<FloorHandle> param);
    }

    public interface GetIsShowTimeToSV {
        @GET("rs/sandtablestate/projDurationAccuracy/{ppid}")
        Call<Boolean> getProjDurationAccuracy(@Path("ppid") Integer ppid) throws Exception;
    }
}
