/*
 * Plugs the document trend filter into the shared FilterConditionJob flow by overriding
 * getFilterConditiondoExecute. It posts the param's groupKey to the pdsdoc condition endpoint and
 * copies the call status into a FilterResult. On success it builds the group list from the
 * server's groups followed by a time group, and it echoes the param's id and groupKey back in the
 * result.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.jobs.FilterConditionJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Loads the filter conditions of the document trend list (the server's groups for the param's
 * groupKey), followed by the common update-time group.
 */
public class GetDocTrendFilterConditionJob extends FilterConditionJob {

    public GetDocTrendFilterConditionJob(FilterConditionEvent.DynamicFilterParam param) {
        super(param);
    }

    public interface GetDocTrendCondition {
        @ServerName("pdsdoc")
        @POST("rs/docTrend/condition")
        Call<List<Common.DynamicGroup>> getDocTrendCondition(@Body HashMap<String, Integer> param) throws Exception;
    }

    @Override
    protected FilterConditionEvent.FilterResult getFilterConditiondoExecute(Object param) throws Throwable {
        FilterConditionEvent.FilterResult result = new FilterConditionEvent.FilterResult();
        FilterConditionEvent.DynamicFilterParam filterParam = (FilterConditionEvent.DynamicFilterParam) param;
        // The body carries the group key alone.
        HashMap<String, Integer> body = new HashMap<>();
        body.put("groupKey", filterParam.groupKey);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(GetDocTrendCondition.class,
                RestMethod.getMethod(GetDocTrendCondition.class, "getDocTrendCondition", body), body);
        result.fill(netRes);
        // On failure, dynamicGroups, id and groupKey stay unset, and only the status copied by
        // fill is returned.
        if (netRes.isSucc) {
            List<Common.DynamicGroup> groups = new ArrayList<>();
            // A successful call with a null body still yields a list that holds only the
            // update-time group.
            if (netRes.result != null) {
                groups.addAll((List<Common.DynamicGroup>) netRes.result);
            }
            // On success the time group always comes last, after every server group. It is built
            // by makeCommonTimeDynamicGroup from the fixed label, the key 10001 and the shared
            // COMMON_TIME_ITEM_LIST.
            groups.addAll(makeCommonTimeDynamicGroup("更新时间", 10001, FilterConditionEvent.COMMON_TIME_ITEM_LIST));
            result.dynamicGroups = groups;
            result.id = filterParam.id;
            result.groupKey = filterParam.groupKey;
        }
        return result;
    }
}
