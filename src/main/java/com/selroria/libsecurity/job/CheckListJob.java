/*
 * Fetches one page of check records by POSTing a paging query to the pageCheckList endpoint for
 * the job's module type, and returns that page on success.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.SecurityEntity.QueryResultCheckListItem;
import com.selroria.libsecurity.jobparam.SecurityEntity.SecurityListParam;
import com.selroria.libsecurity.jobparam.SecurityEntity.SecurityListResult;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 获取检查记录列表
 */

public class CheckListJob extends ParamJob<SecurityListResult> {

    /**
     * Fills the {type} path segment of the paging request.
     */
    private String moduleType;

    public CheckListJob(SecurityListParam param , String type){
        super(param);
        this.moduleType = type;
    }

    /**
     * Posts the paging query and returns one page of records. The cast of param assumes the job was
     * built with a SecurityListParam.
     */
    @Override
    protected SecurityListResult doExecute(Object param) throws Throwable {

        SecurityListResult result = new SecurityListResult();
        // moduleType fills {type}. The name and classes given to getMethodEx must match the Rest
        // declaration below, in the same parameter order.
        RestMethod.RestResult restResult = LbRestMethodProxy.callMLCenterMethod(
                Rest.class,
                RestMethod.getMethodEx(Rest.class,
                        "getSecurityList",
                        SecurityListParam.class,
                        String.class
                ),
                (SecurityListParam)param, moduleType);

        result.fill(restResult);
        // This tests restResult.isSucc directly after fill has copied the outcome, so a failed
        // call leaves result.result unset.
        if (restResult.isSucc) {
            result.result = (QueryResultCheckListItem) restResult.result;
        }
        return result;
    }

    /**
     * Retrofit declaration of the paging request. The response type it declares is the one the
     * cast above expects.
     */
    public interface Rest {
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/check/{type}/pageCheckList")
        Call<QueryResultCheckListItem> getSecurityList(@Body SecurityListParam param , @Path("type") String type) throws Exception;

    }
}
