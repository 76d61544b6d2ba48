/*
 * Deletes several check records in one request. The list of strings is sent as the body of a PUT
 * to batchDeleteCheckList for the module type, and the response entity is returned on success.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent.DeleteInspectResult;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent.EditAndDeleteInspectEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * 删除检查记录
 */

public class DeleteSecurityInspectJob extends ParamJob<DeleteInspectResult> {

    /**
     * Fills the {type} path segment of the batch delete request.
     */
    private String moduleType;

    public DeleteSecurityInspectJob(List<String> paramList , String type) {
        super(paramList);
        this.moduleType = type;
    }

    @Override
    protected DeleteInspectResult doExecute(Object param) throws Throwable {

        DeleteInspectResult result = new DeleteInspectResult();

        // The param is cast back to List<String> without a check. The name and classes given to
        // getMethodEx must stay in step with deleteCheckList below.
        RestMethod.RestResult restResult = LbRestMethodProxy.callMLCenterMethod(
                DeleteSecurityInspect.class,
                RestMethod.getMethodEx(DeleteSecurityInspect.class, "deleteCheckList", List.class , String.class),
                (List<String>) param, moduleType);
        result.fill(restResult);
        // The response body is cast only after fill has marked the call as successful.
        if (result.isSucc) {
            result.result = (EditAndDeleteInspectEntity) restResult.result;
        }
        return result;
    }

    public interface DeleteSecurityInspect {
        @ServerName("BuilderCommonBusinessdata")
        @PUT("rs/check/{type}/batchDeleteCheckList")
        Call<EditAndDeleteInspectEntity> deleteCheckList(@Body List<String> paramList, @Path("type") String type) throws Exception;
    }

}
