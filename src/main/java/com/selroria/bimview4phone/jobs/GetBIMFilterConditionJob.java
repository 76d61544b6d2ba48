/*
 * Fetches the project search filter groups for a department and caches them under the PROJ module.
 * getFilterConditiondoExecute is the hook FilterConditionJob overrides; it calls the GET endpoint
 * with deptId from the BimFilterParam and copies the call status into the result through fill. On
 * success it stores the groups and deptId and puts the result into FilterGroupCache; on failure
 * only the status is set and nothing is cached.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.jobs.FilterConditionJob;
import app.cache.FilterGroupCache;
import app.module.ModuleType;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetBIMFilterConditionJob extends FilterConditionJob {


    public GetBIMFilterConditionJob(FilterConditionEvent.BimFilterParam param) {
        super(param);
    }

    public interface GetBIMFilterCondition {
        @GET("rs/bvm/projectinfo/searchCondition/{deptId}")
        Call<List<Common.DynamicGroup>> getProjectSearchCondition(@Path("deptId") String deptId) throws Exception;
    }

    @Override
    protected FilterConditionEvent.FilterResult getFilterConditiondoExecute(Object param) throws Throwable {
        FilterConditionEvent.FilterResult result = new FilterConditionEvent.FilterResult();
        // The method is found by its String parameter type, and the deptId fills the single path
        // segment.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(GetBIMFilterCondition.class,
                RestMethod.getMethod(GetBIMFilterCondition.class, "getProjectSearchCondition", String.class),
                ((FilterConditionEvent.BimFilterParam)param).deptId);
        result.fill(netRes);
        if (netRes.isSucc) {
            //noinspection unchecked
            result.dynamicGroups = (List<Common.DynamicGroup>) netRes.result;
            result.depId = ((FilterConditionEvent.BimFilterParam) param).deptId;
            FilterGroupCache.getInstance().putFilterResult(result, ModuleType.PROJ);
        }
        return result;
    }
}
