/*
 * Reads the user attributes of a component for one ppid and project type with a GET whose two
 * values fill the URL path. doExecute copies the call status with fill and attaches the returned
 * RevitUserAttrRemote only on success.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.CompInfoEvent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetAttrRemoteJob extends ParamJob<CompInfoEvent.GetAttrRemoteResult> {
    public GetAttrRemoteJob(Object param) {
        super(param);
    }

    @Override
    protected CompInfoEvent.GetAttrRemoteResult doExecute(Object param) throws Throwable {
        CompInfoEvent.GetAttrRemoteArg arg = (CompInfoEvent.GetAttrRemoteArg)param;
        CompInfoEvent.GetAttrRemoteResult res = new CompInfoEvent.GetAttrRemoteResult();

        // The method is looked up by the runtime classes of ppid and projtype, so both must be
        // non-null, since getClass on null throws NullPointerException. Integer and String are
        // final, so when set, those classes equal the declared parameter types.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetAttrRemote.class,
                RestMethod.getMethodEx(GetAttrRemote.class, "getRevitUserAttrs", arg.ppid.getClass(), arg.projtype.getClass()),
                arg.ppid, arg.projtype);

        res.fill(netRes);
        if (netRes.isSucc) {
            res.attrRemote = (CompInfoEvent.RevitUserAttrRemote)netRes.result;
        }
        return res;
    }

    public interface GetAttrRemote {
        @GET("rs/sl/comp/revitUserAttrs/{ppid}/{projtype}")
        Call<CompInfoEvent.RevitUserAttrRemote> getRevitUserAttrs(@Path("ppid") Integer ppid, @Path("projtype") String projtype) throws Exception;
    }
}
