/*
 * Fetches the project categories of a module from the BuilderCommonBusinessdata service. doExecute
 * casts the job param back to the String given to the constructor and delegates to reqData.
 * reqData blocks on the request through LbRestMethodProxy, fills the status, and sets categoryList
 * only when the call succeeds.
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
 * 获取工程类别列表
 */
public class GetProjectCategoryJob extends ParamJob<SecurityInspectEvent.GetProjectCategoryResult> {

    /**
     * moduleType (security / quality) fills the {type} path segment.
     */
    public GetProjectCategoryJob(String moduleType) {
        super(moduleType);
    }

    @Override
    protected SecurityInspectEvent.GetProjectCategoryResult doExecute(Object param) throws Throwable {
        // The cast holds because the constructor accepts only a String.
        return reqData((String) param);
    }

    /**
     * Runs the request on the calling thread; the offline sync calls it directly.
     */
    public static SecurityInspectEvent.GetProjectCategoryResult reqData(String moduleType) {
        SecurityInspectEvent.GetProjectCategoryResult result = new SecurityInspectEvent.GetProjectCategoryResult();
        // The method is found by the name "getProjectCategoryList" and a String parameter, which
        // must match the interface.
        RestMethod.RestResult restResult = LbRestMethodProxy.callMLCenterMethod(
                GetProjectCategory.class,
                RestMethod.getMethod(GetProjectCategory.class, "getProjectCategoryList", String.class),
                moduleType);
        // fill sets isSucc and the error state, which the next line reads.
        result.fill(restResult);
        if (result.isSucc) {
            // Unchecked cast that relies on the interface's return type; on failure categoryList
            // keeps its default.
            result.categoryList = (List<SecurityInspectEvent.ProjCategory>) restResult.result;
        }
        return result;
    }

    public interface GetProjectCategory {
        @ServerName("BuilderCommonBusinessdata")
        @GET("rs/check/lib/{type}/projectCategories")
        Call<List<SecurityInspectEvent.ProjCategory>> getProjectCategoryList(@Path("type") String type) throws Exception;
    }
}
