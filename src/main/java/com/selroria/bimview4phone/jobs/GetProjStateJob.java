/*
 * Loads the project state tree for a project id with a REST POST and keeps a per-project copy in
 * CompStateFragment.projStateNodes, keyed by the id's string form. doExecute runs fetchProjState
 * with the shared static queryType, and fetchProjState also overwrites that static on every call.
 * A call from one place therefore changes the mode that the next job run uses. Query type 0
 * returns the stored tree when one exists, and any other type always asks the server.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetProjStateEvent;
import com.selroria.bimview4phone.ui.fragment.CompStateFragment;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class GetProjStateJob extends ParamJob<GetProjStateEvent> {
    public GetProjStateJob(Integer ppid) {
        super(ppid);
    }

    /**
     * This is shared by every instance and thread, and starts at 1. fetchProjState writes it on
     * each call, so doExecute uses whatever type the most recent caller passed.
     */
    public static int queryType = 1;
    public interface IGetProjState {
        @POST("rs/sandtablestate/projStateTree/{ppid}")
        Call<GetProjStateEvent.ProjStateNode> getProjStates(@Path("ppid") Integer ppid) throws Exception;
    }



    @Override
    protected GetProjStateEvent doExecute(Object o) throws Throwable {
        Integer param = (Integer) o;
        return fetchProjState(param,queryType);
    }

    public static GetProjStateEvent fetchProjState( Integer ppid,int queryType ) {
        GetProjStateJob.queryType=queryType;
        GetProjStateEvent result = new GetProjStateEvent();
        // Only type 0 may answer from the stored tree. For example, fetchProjState(12, 0) after an
        // earlier success for 12 returns the entry under key "12" without making a request.
        if (queryType==0&&CompStateFragment.projStateNodes.get(""+ppid)!=null){
            result.isSucc=true;
            result.result= CompStateFragment.projStateNodes.get(""+ppid);
            return result;
        }

        Class<IGetProjState> resultClazz = IGetProjState.class;
        Method method = RestMethod.getMethod(IGetProjState.class, "getProjStates", ppid);
        RestResult restResult = LbRestMethodProxy.callMethodV2(resultClazz, method, ppid);
        result.fill(restResult);
        if (restResult.isSucc) {
            result.result = (GetProjStateEvent.ProjStateNode) restResult.result;
            CompStateFragment.projStateNodes.put(""+ppid,result.result);
        } else {
            // Error code 1000 removes the stored tree for this id, so a later type 0 call goes
            // back to the server instead of serving the old tree.
            if (result.errCode==1000&&CompStateFragment.projStateNodes.get(""+ppid)!=null){
                CompStateFragment.projStateNodes.remove(""+ppid);
            }
        }

        // This is set on every network path, but the cache-hit return above leaves the flag as the
        // new event had it.
        result.isExceptionHandled = false;
        return result;
    }
}
