/*
 * Fetches one problem's detail by its coid through a GET with the coid in the path, and copies the
 * argument's retry flag onto the result.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libboss.events.GetProblemDetailParam;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 问题详情列表
 */
public class GetProblemDetailJob extends ParamJob<GetProblemDetailParam> {

    public GetProblemDetailJob(Object param) {
        super(param);
    }

    @Override
    protected GetProblemDetailParam doExecute(Object param) throws Throwable {

        GetProblemDetailParam.Arg arg = (GetProblemDetailParam.Arg) param;

        //参数
        GetProblemDetailParam res = new GetProblemDetailParam();

        RestMethod.RestResult resx = LbRestMethodProxy
                .callMethodV2(Rest.class,
                        RestMethod.getMethod(Rest.class, "getProblemDetail", arg.coid),
                        arg.coid);

        res.fill(resx);

        // The retry flag is copied whether or not the call succeeded.
        res.retry = arg.retry;

        // res.isSucc already holds the REST call's state through the fill above, so the detail is
        // only cast and stored on success.
        if (res.isSucc) {
            res.result = (GetProblemDetailParam.ProblemDetail) resx.result;
        }

        return res;
    }

    public interface Rest {
        @GET("rs/problem/detail/{coid}")
        @ServerName("boss")
        Call<GetProblemDetailParam.ProblemDetail> getProblemDetail(@Path("coid") String coid) throws Exception;
    }
}
