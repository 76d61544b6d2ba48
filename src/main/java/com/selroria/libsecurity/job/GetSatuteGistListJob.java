/*
 * Fetches the safety statute gist texts for a batch of hazard ids. doExecute casts the job's param
 * and delegates to the public static reqData, so the same request can also run without a job.
 * reqData copies the callback onto the result, posts the ids, and sets satuteGistItems only when
 * the call succeeded.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 获取安全检查依据（按隐患点id批量获取法规条文）
 */
public class GetSatuteGistListJob extends ParamJob<SecurityInspectEvent.GetSatuteGistListResult> {

    public GetSatuteGistListJob(SecurityInspectEvent.GetSatuteGistListParam param) {
        super(param);
    }

    @Override
    protected SecurityInspectEvent.GetSatuteGistListResult doExecute(Object param) throws Throwable {
        // The cast matches the type the constructor accepts; any other param throws
        // ClassCastException.
        return reqData((SecurityInspectEvent.GetSatuteGistListParam) param);
    }

    /**
     * Sends the ids as the body; the param's callback is handed back on the result.
     */
    public static SecurityInspectEvent.GetSatuteGistListResult reqData(SecurityInspectEvent.GetSatuteGistListParam param) {
        SecurityInspectEvent.GetSatuteGistListResult result = new SecurityInspectEvent.GetSatuteGistListResult();
        // The callback is copied before the request, so it reaches the caller on success and on
        // failure alike.
        result.cb = param.cb;
        // The method name and List.class must match the getSatuteGistList declaration below, or
        // the lookup fails at run time.
        RestMethod.RestResult restResult = LbRestMethodProxy.callMLCenterMethod(
                GetSatuteGistList.class,
                RestMethod.getMethod(GetSatuteGistList.class, "getSatuteGistList", List.class),
                param.ids);
        result.fill(restResult);
        if (result.isSucc) {
            // On failure satuteGistItems stays unset; the cast's element type comes from the
            // interface.
            result.satuteGistItems = (List<SecurityInspectEvent.SatuteGistItem>) restResult.result;
        }
        return result;
    }

    /**
     * POST endpoint: the ids list is the request body, and the response is a list of
     * SatuteGistItem.
     */
    public interface GetSatuteGistList {
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/check/lib/security/satuteGists")
        Call<List<SecurityInspectEvent.SatuteGistItem>> getSatuteGistList(@Body List<String> ids) throws Exception;
    }
}
