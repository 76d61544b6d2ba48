/*
 * Fetches the operation history of one problem by its coid through a GET with the coid in the
 * path, and stores the returned list on success.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libboss.events.GetProblemTrendsParam;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 问题动态列表
 */
public class GetProblemTrendsJob extends ParamJob<GetProblemTrendsParam> {

    public GetProblemTrendsJob(Object param) {
        super(param);
    }

    @Override
    protected GetProblemTrendsParam doExecute(Object param) throws Throwable {

        GetProblemTrendsParam.Arg arg = (GetProblemTrendsParam.Arg) param;

        //参数
        GetProblemTrendsParam res = new GetProblemTrendsParam();

        // The coid is used both to look up the REST method and as the path value.
        RestMethod.RestResult resx = LbRestMethodProxy
                .callMethodV2(Rest.class,
                        RestMethod.getMethod(Rest.class, "getOperationList", arg.coid),
                        arg.coid);

        res.fill(resx);

        // Checked after fill, so on failure the result list stays unset and the error state is
        // carried instead.
        if (res.isSucc) {
            res.result = (List) resx.result;
        }

        return res;
    }

    public interface Rest {
        @GET("rs/problem/operation/{coid}")
        @ServerName("boss")
        Call<List<GetProblemTrendsParam.OperationInfo>> getOperationList(@Path("coid") String coid) throws Exception;
    }
}
