/*
 * Fetches the quality check items for one project category, the quality counterpart of the
 * security check item job, and takes the same param type. doExecute unpacks the param, delegates
 * to reqData and copies the caller's callback onto the result. reqData blocks on the request
 * through LbRestMethodProxy and sets the item list only on success.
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
 * 获取质量检查项（按工程类别）
 */
public class GetQualityCheckItemListJob extends ParamJob<SecurityInspectEvent.GetQCheckItemListResult> {

    public GetQualityCheckItemListJob(SecurityInspectEvent.GetCheckItemListParam param) {
        super(param);
    }

    /**
     * The param's callback is handed back on the result.
     */
    @Override
    protected SecurityInspectEvent.GetQCheckItemListResult doExecute(Object param) throws Throwable {
        SecurityInspectEvent.GetCheckItemListParam itemParam = (SecurityInspectEvent.GetCheckItemListParam) param;
        // projectCategoryId goes unchanged into the {projectCategoryId} path segment.
        SecurityInspectEvent.GetQCheckItemListResult result = reqData(itemParam.projectCategoryId);
        // The callback is copied onto the result so whoever receives the result can answer the
        // original caller.
        result.cb = itemParam.cb;
        return result;
    }

    /**
     * Runs the request on the calling thread; the offline sync calls it directly.
     */
    public static SecurityInspectEvent.GetQCheckItemListResult reqData(String projectCategoryId) {
        SecurityInspectEvent.GetQCheckItemListResult result = new SecurityInspectEvent.GetQCheckItemListResult();
        // The interface method is found by its name string and parameter type, so renaming
        // getQualityCheckItemList or changing its parameter without updating this call breaks the
        // lookup.
        RestMethod.RestResult restResult = LbRestMethodProxy.callMLCenterMethod(
                GetQualityCheckItemList.class,
                RestMethod.getMethod(GetQualityCheckItemList.class, "getQualityCheckItemList", String.class),
                projectCategoryId);
        // fill copies the success flag and error state from the call before the list is read.
        result.fill(restResult);
        if (result.isSucc) {
            // Unchecked cast that relies on the interface's declared return type; on failure
            // checkItemList keeps its default.
            result.checkItemList = (List<SecurityInspectEvent.QualityCheckItem>) restResult.result;
        }
        return result;
    }

    public interface GetQualityCheckItemList {
        @ServerName("BuilderCommonBusinessdata")
        @GET("rs/check/lib/quality/checkItems/{projectCategoryId}")
        Call<List<SecurityInspectEvent.QualityCheckItem>> getQualityCheckItemList(@Path("projectCategoryId") String projectCategoryId) throws Exception;
    }
}
