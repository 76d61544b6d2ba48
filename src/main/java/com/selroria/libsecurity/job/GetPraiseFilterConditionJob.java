/*
 * Builds the praise list filter locally with no server call. The result is marked successful,
 * deptId is copied when the param is a BaseFilterRequestParam, and the groups come only from
 * makeCommonTimeDynamicGroup with type 10001.
 */
package com.selroria.libsecurity.job;

import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.jobs.FilterConditionJob;

import java.util.ArrayList;

/**
 * 评优列表筛选条件：只有发起时间一组，不需要向服务器取。
 */
public class GetPraiseFilterConditionJob extends FilterConditionJob {

    public GetPraiseFilterConditionJob(Object param) {
        super(param);
    }

    @Override
    protected FilterConditionEvent.FilterResult getFilterConditiondoExecute(Object param) {
        FilterConditionEvent.FilterResult result = new FilterConditionEvent.FilterResult();
        // Nothing here talks to the server, so success is set up front.
        result.isSucc = true;
        // Any other param type, null included, gives a null depId.
        result.depId = param instanceof FilterConditionEvent.BaseFilterRequestParam
                ? ((FilterConditionEvent.BaseFilterRequestParam) param).deptId : null;
        ArrayList<Common.DynamicGroup> groups = new ArrayList<>();
        // The groups are wrapped in a new list owned by this result.
        groups.addAll(makeCommonTimeDynamicGroup("发起时间", 10001, FilterConditionEvent.COMMON_TIME_ITEM_LIST));
        result.dynamicGroups = groups;
        return result;
    }
}
