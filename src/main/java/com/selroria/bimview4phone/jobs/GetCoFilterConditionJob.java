/*
 * Fetches the filter groups for collaboration queries from the bimco server and caches them under
 * the CO module. getFilterConditiondoExecute copies deptId, nodeId and nodeType from the
 * CollaborationFilterParam into a QueryFromBVToPC body and posts it. On success it stores the
 * groups, an id and depId, then puts the result into FilterGroupCache. On failure only the status
 * from fill is set and nothing is cached.
 */
package com.selroria.bimview4phone.jobs;

import android.text.TextUtils;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.DynamicGroupEvent;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.jobs.FilterConditionJob;
import app.cache.FilterGroupCache;
import app.module.ModuleType;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetCoFilterConditionJob extends FilterConditionJob {


    /**
     * Accepts any Object, but the execute hook casts it to CollaborationFilterParam, so that is
     * the type that must be passed.
     */
    public GetCoFilterConditionJob(Object param) {
        super(param);
    }

    public interface GetCoFilterCondition {
        @ServerName("bimco")
        @POST("rs/co/coQueryFilter")
        Call<List<Common.DynamicGroup>> getCoQueryFilter(@Body DynamicGroupEvent.QueryFromBVToPC param) throws Exception;
    }

    @Override
    protected FilterConditionEvent.FilterResult getFilterConditiondoExecute(Object param) throws Throwable {
        FilterConditionEvent.FilterResult result = new FilterConditionEvent.FilterResult();
        FilterConditionEvent.CollaborationFilterParam collaborationFilterParam = (FilterConditionEvent.CollaborationFilterParam) param;
        DynamicGroupEvent.QueryFromBVToPC queryParam = new DynamicGroupEvent.QueryFromBVToPC();
        queryParam.deptId = collaborationFilterParam.deptId;
        queryParam.nodeId = collaborationFilterParam.nodeId;
        queryParam.nodeType = collaborationFilterParam.nodeType;

        RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(GetCoFilterCondition.class,
                RestMethod.getMethod(GetCoFilterCondition.class, "getCoQueryFilter", DynamicGroupEvent.QueryFromBVToPC.class),
                queryParam);
        result.fill(netRes);
        if (netRes.isSucc) {
            //noinspection unchecked
            result.dynamicGroups = (List<Common.DynamicGroup>) netRes.result;
            // The node wins over the department: nodeId "n1" with deptId "d1" gives "n1", while a
            // null or empty nodeId gives "d1".
            result.id = !TextUtils.isEmpty(collaborationFilterParam.nodeId) ? collaborationFilterParam.nodeId : collaborationFilterParam.deptId;
            //noinspection ConstantConditions
            result.depId = ((FilterConditionEvent.CollaborationFilterParam) param).deptId;
            FilterGroupCache.getInstance().putFilterResult(result, ModuleType.CO);
        }
        return result;
    }
}
