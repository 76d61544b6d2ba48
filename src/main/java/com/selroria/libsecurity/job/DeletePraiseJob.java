/*
 * Deletes praise entries. The list of strings given at construction is POSTed as the body to the
 * praise delete endpoint for a type, and the response entity is returned on success.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.PraiseEntity.DeletePraiseEntity;
import com.selroria.libsecurity.jobparam.PraiseEntity.DeletePraiseResult;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 删除点赞
 *
 */
public class DeletePraiseJob extends ParamJob<DeletePraiseResult> {

    /**
     * Fills the {type} path segment of the delete request.
     */
    private String type;

    public DeletePraiseJob(List<String> paramList, String type) {
        super(paramList);
        this.type = type;
    }

    @Override
    protected DeletePraiseResult doExecute(Object param) {
        DeletePraiseResult result = new DeletePraiseResult();

        // The param is cast back to List<String> without a check. The name and classes given to
        // getMethodEx match DeletePraise.deletePraise below.
        RestMethod.RestResult res = LbRestMethodProxy.callMLCenterMethod(
                DeletePraise.class,
                RestMethod.getMethodEx(DeletePraise.class, "deletePraise", List.class, String.class),
                (List<String>) param,
                type);

        result.fill(res);
        // The response body is read only when fill has reported success, so on failure
        // result.result is left unset.
        if (result.isSucc)
            result.result = (DeletePraiseEntity) res.result;

        return result;
    }

    public interface DeletePraise {
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/praise/{type}/delete")
        Call<DeletePraiseEntity> deletePraise(@Body List<String> paramList,
                                              @Path("type") String type) throws Exception;
    }

}
