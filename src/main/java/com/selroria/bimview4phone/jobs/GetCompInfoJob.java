/*
 * Fetches a component's attributes by POSTing the V2 parameter and turns the reply into a display
 * list. The local parameter from the constructor is never sent; it goes only to CompInfoBuilder
 * together with the server reply. A reply without attribute groups is treated as a failure even
 * when the request itself succeeded.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;
import com.selroria.mylubancommon.events.CompInfoEvent.CompInfoLocalParam;
import com.selroria.mylubancommon.events.CompInfoEvent.CompInfoParamV2;
import com.selroria.mylubancommon.events.CompInfoEvent.CompInfoResult;
import com.selroria.mylubancommon.events.CompInfoEvent.CompInfoV2;

import app.compinfo.CompInfoBuilder;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetCompInfoJob extends ParamJob<CompInfoResult> {

    /**
     * Client-side context used only by the builder step after a successful reply.
     */
    private CompInfoLocalParam localParam;

    public GetCompInfoJob(CompInfoParamV2 param, CompInfoLocalParam localParam) {
        super(param);
        this.localParam = localParam;
    }

    @Override
    protected CompInfoResult doExecute(Object param) throws Throwable {
        CompInfoResult result = new CompInfoResult();
        // The parameter is cast twice: once to resolve getCompInfo and once as its body argument,
        // so a non-CompInfoParamV2 throws ClassCastException.
        RestResult netRes = LbRestMethodProxy.callMethodV2(GetCompInfo.class, RestMethod.getMethod(GetCompInfo.class, "getCompInfo", (CompInfoParamV2) param), (CompInfoParamV2) param);
        result.fill(netRes);
        if (netRes.isSucc) {
            CompInfoV2 compInfo = (CompInfoV2) netRes.result;
            // A null body or null attrGroups turns a network success into failure with errCode
            // 1000, and result, attrTmplList and uuid stay unset.
            if (compInfo == null || compInfo.attrGroups == null) {
                result.isSucc = false;
                result.errCode = 1000;
            } else {
                result.result = CompInfoBuilder.buildCompInfoList(compInfo, localParam);
                //获取属性模板
                if (compInfo.attrTmplList != null) {
                    // Copied only when present, so a null template list leaves the result's own
                    // value untouched.
                    result.attrTmplList = compInfo.attrTmplList;
                }
                // uuid is copied whenever attrGroups exist, even if attrTmplList was null.
                result.uuid = compInfo.uuid;
            }
        }
        return result;
    }

    public interface GetCompInfo {
        @POST("rs/sl/comp/app/compAttr")
        Call<CompInfoV2> getCompInfo(@Body CompInfoParamV2 param) throws Exception;
    }
}
