/*
 * Fetches a list of document trends by posting the caller's query to the pdsdoc server, and wraps
 * the outcome in a result object. ParamJob passes the constructor's parameter to doExecute.
 * doExecute finds the Retrofit method by reflection and hands it to LbRestMethodProxy's ML-center
 * call.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.libmodulebridge.events.DocTrendEntity;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetDocTrendListJob extends ParamJob<DocTrendEntity.GetDocTrendResult> {

    public static interface TrendsRestService {
        @POST("rs/docTrend/list")
        @ServerName("pdsdoc")
        Call<List<DocTrendEntity.DocTrend>> getDocTrends(@Body DocTrendEntity.GetDocTrendParam param) throws Exception;
    }

    public GetDocTrendListJob(DocTrendEntity.GetDocTrendParam param) {
        super(param);
    }

    @Override protected DocTrendEntity.GetDocTrendResult doExecute(Object param) throws Throwable {
        DocTrendEntity.GetDocTrendResult result = new DocTrendEntity.GetDocTrendResult();
        DocTrendEntity.GetDocTrendParam trendParam = (DocTrendEntity.GetDocTrendParam) param;
        Method method = RestMethod.getMethod(TrendsRestService.class, "getDocTrends", trendParam);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(TrendsRestService.class, method, trendParam);
        result.fill(netRes);
        // fill has already copied the status from the network result. The trend list is assigned
        // only on success, so on failure trends keeps its default.
        if (netRes.isSucc) {
            result.trends = (List<DocTrendEntity.DocTrend>) netRes.result;
        }
        return result;
    }
}
