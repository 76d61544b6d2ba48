/*
 * Posts the request parameter to the personal progress photo list endpoint and wraps the reply in
 * a result. doExecute resolves the Retrofit method by name and parameter class, calls it through
 * LbRestMethodProxy, and copies the returned list into result.list only on success.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetProgressMineListJob extends ParamJob<ProgressEntity.GetProgressMineListResult> {
    public GetProgressMineListJob(ProgressEntity.GetProgressMineListParam param) {
        super(param);
    }

    public interface GetProgressMineList {
        @POST("rs/bvm/progress/photo/myProgressPhotoList")
        Call<List<ProgressEntity.ProgressMineInfo>> getProgressMineList(@Body ProgressEntity.GetProgressMineListParam param) throws Exception;
    }

    @Override
    protected ProgressEntity.GetProgressMineListResult doExecute(Object param) throws Throwable {
        ProgressEntity.GetProgressMineListParam requestParam = (ProgressEntity.GetProgressMineListParam) param;
        ProgressEntity.GetProgressMineListResult result = new ProgressEntity.GetProgressMineListResult();
        Method method = RestMethod.getMethodEx(GetProgressMineList.class, "getProgressMineList", requestParam.getClass());
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetProgressMineList.class, method, new Object[]{requestParam});
        result.fill(netRes);
        // Success is read from netRes itself; on failure the result still carries whatever fill
        // copied from the response, and list stays unset.
        if (!netRes.isSucc) {
            return result;
        }
        result.list = (ArrayList) netRes.result;
        return result;
    }
}
