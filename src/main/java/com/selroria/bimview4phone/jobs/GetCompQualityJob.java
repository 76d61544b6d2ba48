/*
 * Requests per-project component quality counts from the LBBV service and returns the raw list in
 * the result. It goes through LbRestMethodProxy.callMethod, not callMethodV2. The query parameter
 * is a QuerySccCompleteInfoParam, cast and sent as the POST body.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.QualityEntity.GetCompQualityResult;
import com.selroria.bimview4phone.events.QualityEntity.ProjectQuantityFsCpVO;
import com.selroria.bimview4phone.events.QualityEntity.QuerySccCompleteInfoParam;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetCompQualityJob extends ParamJob<GetCompQualityResult> {

    public GetCompQualityJob(QuerySccCompleteInfoParam arg) {
        super(arg);
    }

    @Override
    protected GetCompQualityResult doExecute(Object param) throws Throwable {
        GetCompQualityResult result = new GetCompQualityResult();
        // The cast is needed twice, for method lookup and as the argument; any other parameter
        // type throws ClassCastException.
        RestResult netRes = LbRestMethodProxy.callMethod(GetCompQuality.class, RestMethod.getMethod(GetCompQuality.class, "getCompQuality", (QuerySccCompleteInfoParam) param), (QuerySccCompleteInfoParam) param);
        result.fill(netRes);
        if (netRes.isSucc) {
            // The list is stored as returned with no null check or copy, and is left unset when
            // the call fails.
            result.fsCpVOs = (List<ProjectQuantityFsCpVO>) netRes.result;
        }
        return result;
    }

    public interface GetCompQuality {
        /**
         * 统计构件质量信息
         */
        @POST("rs/bvm/componentcount/countprojectsccquantity")
        @ServerName("LBBV")
        Call<List<ProjectQuantityFsCpVO>> getCompQuality(@Body QuerySccCompleteInfoParam param) throws Exception;
    }

}
