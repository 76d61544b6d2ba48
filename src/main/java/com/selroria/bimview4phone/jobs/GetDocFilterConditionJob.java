/*
 * A FilterConditionJob whose getFilterConditiondoExecute calls the pdsdoc docCondition endpoint
 * and fills the result from it. Only on success does it build the dynamic groups, set id and
 * depId, and store the result in FilterGroupCache under ModuleType.DOC, so a failure caches
 * nothing. buildDynamicGroups is public and static, so other code can build the same group list
 * without running the job.
 */
package com.selroria.bimview4phone.jobs;

import android.text.TextUtils;

import com.selroria.bimview4phone.events.DocConditionEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.jobs.FilterConditionJob;

import app.cache.FilterGroupCache;
import app.module.ModuleType;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Loads the document filter conditions of a department, node or project and caches them under
 * ModuleType.DOC. The server's groups come first, the common upload-time group last.
 */
public class GetDocFilterConditionJob extends FilterConditionJob {

    /**
     * The parameter must be a DocConditionParam, because getFilterConditiondoExecute casts it.
     */
    public GetDocFilterConditionJob(DocConditionEvent.DocConditionParam param) {
        super(param);
    }

    public interface GetDocFilterCondition {
        @ServerName("pdsdoc")
        @POST("rs/doc/docCondition")
        Call<DocConditionEvent.DocFilterCondition> getDocCondition(@Body DocConditionEvent.DocConditionParam param) throws Exception;
    }

    @Override
    protected FilterConditionEvent.FilterResult getFilterConditiondoExecute(Object param) throws Throwable {
        FilterConditionEvent.FilterResult result = new FilterConditionEvent.FilterResult();
        DocConditionEvent.DocConditionParam conditionParam = (DocConditionEvent.DocConditionParam) param;
        // The interface method is looked up by the name "getDocCondition", so it must match the
        // method declared in GetDocFilterCondition.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(GetDocFilterCondition.class,
                RestMethod.getMethod(GetDocFilterCondition.class, "getDocCondition", conditionParam), conditionParam);
        result.fill(netRes);
        if (netRes.isSucc) {
            result.dynamicGroups = buildDynamicGroups((DocConditionEvent.DocFilterCondition) netRes.result, conditionParam);
            // A non-empty nodeId wins: nodeId "n1" with deptId "d1" gives id "n1", while a null or
            // empty nodeId gives "d1".
            result.id = !TextUtils.isEmpty(conditionParam.nodeId) ? conditionParam.nodeId : conditionParam.deptId;
            result.depId = conditionParam.deptId;
            // Runs after id and depId are set, so the cached result already carries its keys.
            FilterGroupCache.getInstance().putFilterResult(result, ModuleType.DOC);
        }
        return result;
    }

    /**
     * The server's groups (none when it sent no condition) followed by the upload-time group.
     */
    public static List<Common.DynamicGroup> buildDynamicGroups(DocConditionEvent.DocFilterCondition condition, DocConditionEvent.DocConditionParam param) {
        // A new list is built on each call, so condition.groups itself is left unchanged.
        List<Common.DynamicGroup> groups = new ArrayList<>();
        // Either a null condition or null groups adds nothing from the server.
        if (condition != null && condition.groups != null) {
            groups.addAll(condition.groups);
        }
        // The upload-time group is always appended last, so with no server groups the list holds
        // just this one group.
        groups.addAll(makeCommonTimeDynamicGroup("上传时间", 10001, FilterConditionEvent.COMMON_TIME_ITEM_LIST));
        return groups;
    }
}
