/*
 * Fetches one page of praises by posting the param as the body of rs/praise/{type}/pagePraise
 * through LbRestMethodProxy. On success, doExecute keeps the whole server reply and also lifts its
 * inner list into praiseInfoList, so callers can read paging data and items separately.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.PraiseEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 评优列表（分页）
 */
public class GetPraiseListJob extends ParamJob<PraiseEntity.GetPraiseListResult> {

    /**
     * Fills the {type} path segment of the request.
     */
    private String type;

    /**
     * param carries the search key, time range and page; type (security / quality) fills the {type} path segment.
     */
    public GetPraiseListJob(PraiseEntity.GetPraiseListParam param, String type) {
        super(param);
        this.type = type;
    }

    @Override
    protected PraiseEntity.GetPraiseListResult doExecute(Object param) {
        PraiseEntity.GetPraiseListResult result = new PraiseEntity.GetPraiseListResult();
        // The arguments follow the interface order of body then type; getMethodEx is given the
        // same parameter types.
        RestMethod.RestResult res = LbRestMethodProxy.callMLCenterMethod(
                GetPraiseList.class,
                RestMethod.getMethodEx(GetPraiseList.class, "getPraiseList", PraiseEntity.GetPraiseListParam.class, String.class),
                (PraiseEntity.GetPraiseListParam) param, type);
        // fill sets isSucc and the error state before the reply is read.
        result.fill(res);
        if (result.isSucc) {
            result.result = (PraiseEntity.GetPraiseListServerResult) res.result;
            // A null server body leaves praiseInfoList null instead of throwing.
            result.praiseInfoList = result.result != null ? result.result.result : null;
        }
        return result;
    }

    public interface GetPraiseList {
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/praise/{type}/pagePraise")
        Call<PraiseEntity.GetPraiseListServerResult> getPraiseList(@Body PraiseEntity.GetPraiseListParam param,
                                                                   @Path("type") String type) throws Exception;
    }
}
