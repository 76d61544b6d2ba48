/*
 * Fetches enterprise info records for a company news argument in one POST. It returns them with
 * the request argument and requestTime attached to the result.
 */
package com.selroria.libmodulebridge.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libmodulebridge.events.DocTrendEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetCompanyNewsJob extends ParamJob<DocTrendEntity.CompanyNewsRes> {

    public GetCompanyNewsJob(DocTrendEntity.CompanyNewsArg param) {
        super(param);
    }

    /**
     * Never set in this class; whatever value it holds when doExecute runs is copied into
     * result.reqTime.
     */
    public long requestTime;

    public interface GetEnterpriseList {
        @POST("rs/co/enterpriseInfoList")
        @ServerName("bimco")
        Call<List<DocTrendEntity.CoEnterpriseInfo>> enterpriseInfoList(@Body DocTrendEntity.CompanyNewsArg arg)
                throws Exception;
    }

    @Override
    protected DocTrendEntity.CompanyNewsRes doExecute(Object param) throws Throwable {
        DocTrendEntity.CompanyNewsArg arg=(DocTrendEntity.CompanyNewsArg) param;
        DocTrendEntity.CompanyNewsRes result = new DocTrendEntity.CompanyNewsRes();

        // The method is looked up by its name and by the runtime class of arg, so renaming
        // enterpriseInfoList breaks the call.
        RestMethod.RestResult restResult =LbRestMethodProxy.callMethodV2(GetEnterpriseList.class, RestMethod.getMethod(GetEnterpriseList.class, "enterpriseInfoList", arg.getClass()), arg);
        if (restResult.isSucc) {
            result.list = (List<DocTrendEntity.CoEnterpriseInfo>) restResult.result;
        }
        // fill runs whether or not the call succeeded; on failure list is simply left unset.
        result.fill(restResult);

        result.reqArg=arg;
        result.reqTime =requestTime;
        return result;
    }


}
