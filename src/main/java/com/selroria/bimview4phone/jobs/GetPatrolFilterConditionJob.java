/*
 * Builds the filter groups for the patrol list screen. For a project-level param it returns a
 * fixed local group with two choices and makes no network call. Otherwise it requests the
 * department's filter groups from routindinspectioncondition/{deptId}, and on success stores the
 * result in FilterGroupCache under ModuleType.PATROL. In both paths depId echoes the requested
 * deptId.
 */
package com.selroria.bimview4phone.jobs;

import app.cache.FilterGroupCache;
import app.module.ModuleType;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.jobs.FilterConditionJob;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 巡检条件筛选 job
 */
public class GetPatrolFilterConditionJob extends FilterConditionJob {

    public GetPatrolFilterConditionJob(FilterConditionEvent.PatrolFilterParam param) {
        super(param);
    }


    @Override
    protected FilterConditionEvent.FilterResult getFilterConditiondoExecute(Object arg) throws Throwable {
        FilterConditionEvent.FilterResult result = new FilterConditionEvent.FilterResult();
        FilterConditionEvent.PatrolFilterParam param = (FilterConditionEvent.PatrolFilterParam) arg;
        // The project branch never touches the network or the cache, and sets isSucc directly
        // because there is no RestResult to fill from.
        if (param.isProj) {
            List<Common.DynamicGroup> groupList = new ArrayList();
            // 构建巡检group
            Common.DynamicGroup group = new Common.DynamicGroup();
            group.type = 1104;
            group.name = "巡检点查看";

            List<Common.DynamicItem> dynamicItemList = new ArrayList<>();
            // 与我相关
            Common.DynamicItem dynamicItem1 = new Common.DynamicItem();
            dynamicItem1.key = "";
            dynamicItem1.name = "与我相关";

            Common.DynamicItem dynamicItem2 = new Common.DynamicItem();
            dynamicItem2.key = "all";
            dynamicItem2.name = "全部";

            // Items are added in this order, so the list holds the related-to-me entry first and
            // the all entry second.
            dynamicItemList.add(dynamicItem1);
            dynamicItemList.add(dynamicItem2);
            group.list = dynamicItemList;
            groupList.add(group);

            result.dynamicGroups = groupList;

            result.depId = param.deptId;
            result.isSucc = true;

        } else {
            Class<GetPatrolFilterCondition> restClass = GetPatrolFilterCondition.class;
            // The method is resolved by its String parameter type rather than by an argument
            // value, and deptId is passed separately at call time.
            Method method = RestMethod.getMethod(GetPatrolFilterCondition.class, "getPatrolFilterCondition", String.class);
            RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(restClass, method, param.deptId);
            result.fill(netRes);
            if (netRes.isSucc) {
                result.dynamicGroups = (List<Common.DynamicGroup>) netRes.result;
                result.depId = param.deptId;

                // Only successful results reach the cache; a failed request does not write to it.
                FilterGroupCache.getInstance().putFilterResult(result, ModuleType.PATROL);
            }
        }


        return result;
    }

    public interface GetPatrolFilterCondition {
        @GET("rs/bvm/routinginspectiontask/routindinspectioncondition/{deptId}")
        Call<List<Common.DynamicGroup>> getPatrolFilterCondition(@Path("deptId") String deptId) throws Exception;
    }
}
