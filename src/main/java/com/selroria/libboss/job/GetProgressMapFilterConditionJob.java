/*
 * Fetches the progress map filter condition groups by a GET with no arguments, and stores them in
 * filterGroupList when the call succeeds.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 进度地图筛选 条件
 */
public class GetProgressMapFilterConditionJob extends ParamJob<ProgressEntity.GetProgressMapFilterConditionResult> {

    public GetProgressMapFilterConditionJob(Object param) {
        super(param);
    }

    @Override
    protected ProgressEntity.GetProgressMapFilterConditionResult doExecute(Object param) throws Throwable {
        ProgressEntity.GetProgressMapFilterConditionResult res = new ProgressEntity.GetProgressMapFilterConditionResult();

        // No request argument is sent, so null is passed to the method lookup.
        RestMethod.RestResult resx = LbRestMethodProxy
                .callMethodV2(GetProgressMapFilterCondition.class,
                        RestMethod.getMethod(GetProgressMapFilterCondition.class, "getProgressMapFilterCondition", null));


        res.fill(resx);

        // On failure filterGroupList stays unset and only the error state copied by fill is
        // returned.
        if (resx.isSucc) {
            res.filterGroupList = (List) resx.result;
        }

        return res;
    }

    public interface GetProgressMapFilterCondition {
        @GET("rs/bvm/progress/map/Condition")
        Call<List<ProgressEntity.FilterGroupListItem>> getProgressMapFilterCondition() throws Exception;
    }
}
