/*
 * Builds the filter groups for the reform list. getFilterConditiondoExecute asks the server for
 * the filter options of the job's moduleType, and on success makeGroups turns the response into
 * four groups in a fixed order. The first two groups (approval types and check types) come from
 * the response, and the last two (reform status and overdue state) are fixed lists. Every group is
 * made by group(), so each one starts with the 全部 entry. The request's department id is copied
 * onto the result alongside the groups.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.constants.RecityConstants;
import com.selroria.libsecurity.jobparam.RecityEntity;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.jobs.FilterConditionJob;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import util.CollectionUtils;

/**
 * 整改列表筛选条件：检查类型/流程类型(1001)、检查单类型(1003)、整改状态(1004)、期限过期状态(1005)。
 */
public class GetReformFilterConditionJob extends FilterConditionJob {

    /**
     * Fills the {type} path segment of the request; it is fixed for the job's lifetime.
     */
    private final String moduleType;

    public GetReformFilterConditionJob(Object param, String moduleType) {
        super(param);
        this.moduleType = moduleType;
    }

    @Override
    protected FilterConditionEvent.FilterResult getFilterConditiondoExecute(Object param) {
        FilterConditionEvent.FilterResult result = new FilterConditionEvent.FilterResult();
        // Any param that is not a BaseFilterRequestParam, null included, gives a null baseParam,
        // and depId then stays null on the result.
        FilterConditionEvent.BaseFilterRequestParam baseParam = param instanceof FilterConditionEvent.BaseFilterRequestParam
                ? (FilterConditionEvent.BaseFilterRequestParam) param : null;
        // The String.class passed here must match the single parameter of
        // getReformFilterCondition. Otherwise the method lookup fails.
        RestMethod.RestResult rest = LbRestMethodProxy.callMLCenterMethod(GetReformFilterCondition.class,
                RestMethod.getMethodEx(GetReformFilterCondition.class, "getReformFilterCondition", String.class),
                moduleType);
        result.fill(rest);
        if (result.isSucc) {
            result.depId = baseParam != null ? baseParam.deptId : null;
            // makeGroups accepts a null response. The two server-driven groups then hold only
            // their 全部 entry.
            result.dynamicGroups = makeGroups((RecityEntity.RecityFilterCondition) rest.result);
        }
        return result;
    }

    /**
     * Example: approvalTypes ["A","B"] and checkTypes [{value 3, name "X"}] give four groups. The
     * type group is [("","全部"),("A","A"),("B","B")]. The check type group is
     * [("","全部"),("3","X")]. The status group is [全部, "1" 整改中, "2" 已整改]. The overdue group is [全部,
     * "0" 未过期, "1" 已过期].
     */
    private static ArrayList<Common.DynamicGroup> makeGroups(RecityEntity.RecityFilterCondition res) {
        ArrayList<Common.DynamicGroup> groups = new ArrayList<>();

        // The list filters on the approval type by its name, so the name is the key too.
        Common.DynamicGroup approvalGrp = group(RecityConstants.DYNAMICGROUP_TYPE_TYPE, "检查类型");
        // A null response or a null or empty list leaves this group with only 全部.
        if (res != null && !CollectionUtils.isEmpty(res.approvalTypes)) {
            for (String name : res.approvalTypes) {
                approvalGrp.list.add(new Common.DynamicItem(name, name));
            }
        }
        groups.add(approvalGrp);

        Common.DynamicGroup checkTypeGrp = group(RecityConstants.DYNAMICGROUP_TYPE_CHECK_TYPE, "检查单类型");
        if (res != null && !CollectionUtils.isEmpty(res.checkTypes)) {
            for (RecityEntity.CheckTypesBean item : res.checkTypes) {
                // The check type's value becomes the item id through String.valueOf, and its name
                // is the label.
                checkTypeGrp.list.add(new Common.DynamicItem(String.valueOf(item.value), item.name));
            }
        }
        groups.add(checkTypeGrp);

        Common.DynamicGroup statusGrp = group(RecityConstants.DYNAMICGROUP_TYPE_STATUS, "整改状态");
        // These ids are fixed here rather than taken from the response, so they must match the
        // values the list filter sends for status.
        statusGrp.list.add(new Common.DynamicItem("1", "整改中"));
        statusGrp.list.add(new Common.DynamicItem("2", "已整改"));
        groups.add(statusGrp);

        Common.DynamicGroup expireGrp = group(RecityConstants.DYNAMICGROUP_TYPE_OVERDUE, "期限过期状态");
        expireGrp.list.add(new Common.DynamicItem("0", "未过期"));
        expireGrp.list.add(new Common.DynamicItem("1", "已过期"));
        groups.add(expireGrp);
        return groups;
    }

    /** A group whose first entry (empty id) means 全部. */
    private static Common.DynamicGroup group(int type, String name) {
        Common.DynamicGroup grp = new Common.DynamicGroup();
        grp.type = type;
        grp.name = name;
        // Each group gets its own new list, so adding items to one group never touches another.
        grp.list = new ArrayList<>();
        grp.list.add(new Common.DynamicItem("", "全部"));
        return grp;
    }

    public interface GetReformFilterCondition {
        @ServerName("LBprocess")
        @GET("reform/instance/{type}/filterCondition")
        Call<RecityEntity.RecityFilterCondition> getReformFilterCondition(@Path("type") String type) throws Exception;
    }
}
