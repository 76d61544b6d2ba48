/*
 * Fetches the security check items for one project category from the BuilderCommonBusinessdata
 * service, through a Retrofit interface that LbRestMethodProxy invokes by reflection. doExecute,
 * run by the ParamJob machinery, unpacks the param, delegates to reqData and copies the caller's
 * callback onto the result. reqData blocks on the request and fills the result's status before
 * anything else. The item list is set only when that status is a success.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 获取安全检查项（按工程类别）
 */
public class GetCheckItemListJob extends ParamJob<SecurityInspectEvent.GetCheckItemListResult> {

    public GetCheckItemListJob(SecurityInspectEvent.GetCheckItemListParam param) {
        super(param);
    }

    /**
     * The param's callback is handed back on the result, so the receiver can answer the caller
     * that asked.
     */
    @Override
    protected SecurityInspectEvent.GetCheckItemListResult doExecute(Object param) throws Throwable {
        SecurityInspectEvent.GetCheckItemListParam itemParam = (SecurityInspectEvent.GetCheckItemListParam) param;
        // projectCategoryId goes unchanged into the {projectCategoryId} path segment.
        SecurityInspectEvent.GetCheckItemListResult result = reqData(itemParam.projectCategoryId);
        result.cb = itemParam.cb;
        return result;
    }

    /**
     * Runs the request on the calling thread; the offline sync calls it directly.
     */
    public static SecurityInspectEvent.GetCheckItemListResult reqData(String projectCategoryId) {
        SecurityInspectEvent.GetCheckItemListResult result = new SecurityInspectEvent.GetCheckItemListResult();
        // The interface method is found by its name string and parameter type, so renaming
        // getCheckItemList or changing its parameter without updating this call breaks the lookup.
        RestMethod.RestResult restResult = LbRestMethodProxy.callMLCenterMethod(
                GetCheckItemList.class,
                RestMethod.getMethod(GetCheckItemList.class, "getCheckItemList", String.class),
                projectCategoryId);
        // fill copies the success flag and error state from the call, and isSucc is read only
        // after this.
        result.fill(restResult);
        if (result.isSucc) {
            // Unchecked cast that relies on the interface's declared return type; on failure
            // checkItemList keeps its default.
            result.checkItemList = (List<SecurityInspectEvent.SecurityCheckItem>) restResult.result;
        }
        return result;
    }

    public interface GetCheckItemList {
        @ServerName("BuilderCommonBusinessdata")
        @GET("rs/check/lib/security/checkItems/{projectCategoryId}")
        Call<List<SecurityInspectEvent.SecurityCheckItem>> getCheckItemList(@Path("projectCategoryId") String projectCategoryId) throws Exception;
    }
}
