/*
 * Posts the user's Revit attribute settings and returns a SaveAttrRemoteResult filled from the
 * REST outcome. The Retrofit method is looked up by name on the nested SaveAttrRemote interface
 * and called through LbRestMethodProxy.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.CompInfoEvent;

import java.lang.reflect.Method;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class SaveAttrRemoteJob extends ParamJob<CompInfoEvent.SaveAttrRemoteResult> {
    public SaveAttrRemoteJob(Object param) {
        super(param);
    }

    @Override
    protected CompInfoEvent.SaveAttrRemoteResult doExecute(Object param) throws Throwable {
        // The constructor accepts any Object, so callers must pass a SaveAttrRemoteArg or this
        // cast throws ClassCastException. Only its param field is sent.
        CompInfoEvent.SaveAttrRemoteArg arg = (CompInfoEvent.SaveAttrRemoteArg) param;
        CompInfoEvent.SaveAttrRemoteResult result = new CompInfoEvent.SaveAttrRemoteResult();

        Method method = RestMethod.getMethod(SaveAttrRemote.class, "setRevitUserAttrs", arg.param);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(SaveAttrRemote.class, method, arg.param);
        // Success and error details come only from fill; this method adds no handling of its own.
        result.fill(netRes);
        return result;
    }

    public interface SaveAttrRemote {
        @POST("rs/sl/comp/revitUserAttrs")
        Call<ResponseBody> setRevitUserAttrs(@Body CompInfoEvent.RevitUserAttrSettingParam param) throws Exception;
    }
}
