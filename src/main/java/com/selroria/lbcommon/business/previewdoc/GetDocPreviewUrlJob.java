/*
 * Asks the "pdscommon" server for a document preview URL by POSTing the file's uuid and name as
 * the body. It uses a Retrofit interface invoked through LbRestMethodProxy, and the response
 * string becomes docPreviewUrl.
 */
package com.selroria.lbcommon.business.previewdoc;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetDocPreviewUrlJob extends ParamJob<GetDocPreviewUrlEvent.GetDocPreviewUrlResult> {

    public GetDocPreviewUrlJob(Object jobParam) {
        super(jobParam);
    }

    @Override
    protected GetDocPreviewUrlEvent.GetDocPreviewUrlResult doExecute(Object jobParam) throws Throwable {
        // jobParam must be a GetDocPreviewUrlArg. Its info object serves both as the method lookup
        // argument and as the request body.
        GetDocPreviewUrlEvent.GetDocPreviewUrlArg arg = (GetDocPreviewUrlEvent.GetDocPreviewUrlArg) jobParam;
        GetDocPreviewUrlEvent.GetDocPreviewUrlResult result = new GetDocPreviewUrlEvent.GetDocPreviewUrlResult();

        Method m = RestMethod.getMethod(GetDocPreviewUrl.class, "getTrendsFileViewUrl", arg.info);
        RestMethod.RestResult res = LbRestMethodProxy.callMethod(GetDocPreviewUrl.class, m, arg.info);
        result.fill(res);
        // A success with a null body also takes the error-message branch.
        if (res.isSucc && null != res.result) {
            result.docPreviewUrl = (String) res.result;
        } else {
            // The server's own message is kept when it is non-empty; otherwise a fixed fallback
            // text is used.
            if (res.errMsg != null && !res.errMsg.isEmpty()) {
                result.errMsg = res.errMsg;
            } else {
                result.errMsg = "获取资料预览地址失败";
            }
            return result;
        }

        return result;
    }


    public interface GetDocPreviewUrl {

        @ServerName("pdscommon")
        @POST("rs/fileaddress/viewUrl")
        Call<String> getTrendsFileViewUrl(@Body GetDocPreviewUrlEvent.TrendsViewInfo info) throws Exception;

    }

}
