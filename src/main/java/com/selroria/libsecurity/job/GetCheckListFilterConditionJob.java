/*
 * Builds the filter groups for the check list screen. getFilterConditiondoExecute asks the server
 * for the department/project, check-type and examiner options of moduleType, sending
 * lookPermission as lookAll. On success, makeGroups turns the reply into DynamicGroups and adds
 * fixed result, grade and time groups. The groups appear in this order: department/project, type,
 * result, grade (left out for quality), examiner, then time. group() starts each group with an
 * empty-id "全部" entry, so a null reply still yields every group with just that entry.
 */
package com.selroria.libsecurity.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.constants.SecurityConstants;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.jobs.FilterConditionJob;
import com.selroria.mylubancommon.module.ModuleManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import util.CollectionUtils;

/**
 * 检查列表筛选条件：项目部工程(101)、检查类型(1001)、检查结果(1002)、安全等级(1005，仅安全)、检查人(1006)、检查时间。
 */
public class GetCheckListFilterConditionJob extends FilterConditionJob {

    /** Whether the user may see every check (查看安全检查/查看质量检查); sent to the server. */
    private final boolean lookPermission;
    /**
     * Fills the {type} path segment and decides whether the grade group is added.
     */
    private final String moduleType;

    public GetCheckListFilterConditionJob(Object param, boolean lookPermission, String moduleType) {
        super(param);
        this.lookPermission = lookPermission;
        this.moduleType = moduleType;
    }

    @Override
    protected FilterConditionEvent.FilterResult getFilterConditiondoExecute(Object param) {
        FilterConditionEvent.FilterResult result = new FilterConditionEvent.FilterResult();
        // Any other param type, null included, gives a null depId on the result.
        FilterConditionEvent.BaseFilterRequestParam baseParam = param instanceof FilterConditionEvent.BaseFilterRequestParam
                ? (FilterConditionEvent.BaseFilterRequestParam) param : null;
        // getMethodEx uses boolean.class, the primitive, to match the interface signature; a boxed
        // Boolean.class would not find the method.
        RestMethod.RestResult rest = LbRestMethodProxy.callMLCenterMethod(GetCheckListFilterCondition.class,
                RestMethod.getMethodEx(GetCheckListFilterCondition.class, "getCheckListFilterCondition", String.class, boolean.class),
                moduleType, lookPermission);
        result.fill(rest);
        // On failure neither depId nor dynamicGroups is set, and the caller sees only the error
        // state from fill.
        if (result.isSucc) {
            result.depId = baseParam != null ? baseParam.deptId : null;
            // rest.result may be null; makeGroups then still returns the groups, each holding only
            // its 全部 entry and the fixed items.
            result.dynamicGroups = makeGroups((SecurityEntity.SecurityFilterCondition) rest.result);
        }
        return result;
    }

    private ArrayList<Common.DynamicGroup> makeGroups(SecurityEntity.SecurityFilterCondition res) {
        ArrayList<Common.DynamicGroup> groups = new ArrayList<>();

        // Departments are top-level items with their projects nested as childList, so the picker
        // shows a two-level tree under type 101.
        Common.DynamicGroup depProjGrp = group(101, "项目部工程");
        if (res != null && !CollectionUtils.isEmpty(res.deptProjCondition)) {
            for (SecurityEntity.DeptProjConditionBean item : res.deptProjCondition) {
                Common.DynamicItem dep = new Common.DynamicItem(item.deptId, item.deptName);
                // A department with no projects gets no childList and shows as a leaf.
                if (!CollectionUtils.isEmpty(item.projects)) {
                    ArrayList<Common.DynamicItem> projList = new ArrayList<>();
                    for (SecurityEntity.ProjectsBean project : item.projects) {
                        // The project's ppid becomes the item id as a string, with projName as the
                        // label.
                        projList.add(new Common.DynamicItem(String.valueOf(project.ppid), project.projName));
                    }
                    dep.childList = projList;
                }
                depProjGrp.list.add(dep);
            }
        }
        groups.add(depProjGrp);

        // Each option value is turned into a string id, for example 3 becomes "3".
        Common.DynamicGroup typeGrp = group(SecurityConstants.DYNAMICGROUP_TYPE_TEPT, "检查类型");
        if (res != null && !CollectionUtils.isEmpty(res.checkTypeCondition)) {
            for (SecurityEntity.CheckTypeConditionBean item : res.checkTypeCondition) {
                typeGrp.list.add(new Common.DynamicItem(String.valueOf(item.value), item.name));
            }
        }
        groups.add(typeGrp);

        // checkResult 0 is 合格, anything else 不合格 (the list shows the rectify status for non-zero).
        Common.DynamicGroup resultGrp = group(SecurityConstants.DYNAMICGROUP_TYPE_STATUS, "检查结果");
        resultGrp.list.add(new Common.DynamicItem("0", "合格"));
        resultGrp.list.add(new Common.DynamicItem("1", "不合格"));
        groups.add(resultGrp);

        // Only moduleType equal to the quality category's name drops the grade group; any other
        // value, null included, keeps it.
        if (!ModuleManager.ModuleCategory.quality.name().equals(moduleType)) {
            Common.DynamicGroup gradeGrp = group(SecurityConstants.DYNAMICGROUP_TYPE_LEVEL, "安全等级");
            // The loop is bounded by the values array, and each index also reads the names array,
            // so that array must be at least as long.
            for (int i = 0; i < SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_VALUES.length; i++) {
                gradeGrp.list.add(new Common.DynamicItem(String.valueOf(SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_VALUES[i]),
                        SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_NAME[i]));
            }
            groups.add(gradeGrp);
        }

        Common.DynamicGroup examinerGrp = group(SecurityConstants.DYNAMICGROUP_TYPE_USER, "检查人");
        if (res != null && !CollectionUtils.isEmpty(res.examinerCondition)) {
            for (SecurityEntity.ExaminerConditionBean item : res.examinerCondition) {
                // The examiner is identified by userName and shown by realName.
                examinerGrp.list.add(new Common.DynamicItem(item.userName, item.realName));
            }
        }
        groups.add(examinerGrp);

        // The shared time group or groups from the base class are appended last, under type 10001.
        groups.addAll(makeCommonTimeDynamicGroup("检查时间", 10001, FilterConditionEvent.COMMON_TIME_ITEM_LIST));
        return groups;
    }

    /** A group whose first entry (empty id) means 全部. */
    private static Common.DynamicGroup group(int type, String name) {
        // Each call builds a new group and list, so no group object is shared between requests.
        Common.DynamicGroup grp = new Common.DynamicGroup();
        grp.type = type;
        grp.name = name;
        grp.list = new ArrayList<>();
        // The empty id stands for "no restriction" on this field.
        grp.list.add(new Common.DynamicItem("", "全部"));
        return grp;
    }

    public interface GetCheckListFilterCondition {
        @ServerName("BuilderCommonBusinessdata")
        @GET("rs/check/{type}/filterCondition")
        Call<SecurityEntity.SecurityFilterCondition> getCheckListFilterCondition(@Path("type") String type,
                                                                                 @Query("lookAll") boolean lookAll) throws Exception;
    }
}
