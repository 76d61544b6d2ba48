/*
 * Loads the detail of one praise. The praise id travels as the job param and type is kept in a
 * field. doExecute passes both, in the interface's order of type then id, to the GET call through
 * LbRestMethodProxy, and sets detail only when fill reports success.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.PraiseEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 获取评优详情
 */
public class GetPraiseDetailJob extends ParamJob<PraiseEntity.PraiseDetailResult> {

    /**
     * Fills the {type} path segment, for example security or quality.
     */
    private String type;

    /**
     * praiseId is the praise to show; type (security / quality) fills the {type} path segment.
     */
    public GetPraiseDetailJob(String praiseId, String type) {
        super(praiseId);
        this.type = type;
    }

    @Override
    protected PraiseEntity.PraiseDetailResult doExecute(Object param) {
        PraiseEntity.PraiseDetailResult result = new PraiseEntity.PraiseDetailResult();
        // The arguments must follow the order getPraiseDetail(type, id); swapping them builds the
        // wrong path.
        RestMethod.RestResult res = LbRestMethodProxy.callMLCenterMethod(
                GetPraiseDetail.class,
                RestMethod.getMethodEx(GetPraiseDetail.class, "getPraiseDetail", String.class, String.class),
                type, (String) param);
        result.fill(res);
        if (result.isSucc) {
            // On failure detail keeps its default, so callers should check isSucc first.
            result.detail = (PraiseEntity.PraiseDetailParam) res.result;
        }
        return result;
    }

    public interface GetPraiseDetail {
        @ServerName("BuilderCommonBusinessdata")
        @GET("rs/praise/{type}/detail/{id}")
        Call<PraiseEntity.PraiseDetailParam> getPraiseDetail(@Path("type") String type,
                                                             @Path("id") String id) throws Exception;
    }
}
