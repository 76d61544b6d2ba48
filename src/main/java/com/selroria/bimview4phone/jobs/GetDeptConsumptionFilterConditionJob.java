/*
 * Fetches the dynamic filter groups for department or project consumption screens and caches them
 * per module type. The job receives a DeptConsumptionFilterParam and rebuilds its deptId,
 * projTypes, ppid and type into a DeptConsumptionArg request body. On success it stores the result
 * in FilterGroupCache.
 */
package com.selroria.bimview4phone.jobs;

import app.cache.FilterGroupCache;
import app.module.ModuleType;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.DynamicGroupEvent;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.jobs.FilterConditionJob;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetDeptConsumptionFilterConditionJob extends FilterConditionJob {
	public GetDeptConsumptionFilterConditionJob(Object param) {
		super(param);
	}

	@Override
	protected FilterConditionEvent.FilterResult getFilterConditiondoExecute(Object  param) {
		FilterConditionEvent.FilterResult retVal = new FilterConditionEvent.FilterResult();


		FilterConditionEvent.DeptConsumptionFilterParam argObj = (FilterConditionEvent.DeptConsumptionFilterParam) param;
		// The Retrofit method is located by name and argument class rather than by instance. The
		// request body is a new DeptConsumptionArg built from the param fields.
		RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(GetDeptConsumptionFilterCondition.class, RestMethod.getMethod(GetDeptConsumptionFilterCondition.class, "getDeptConsumptionFilterCondition", DynamicGroupEvent.DeptConsumptionArg.class), new DynamicGroupEvent.DeptConsumptionArg(argObj.deptId, argObj.projTypes, argObj.ppid, argObj.type));
		retVal.fill(netRes);
		if(netRes.isSucc){
			retVal.dynamicGroups = (List<Common.DynamicGroup>)netRes.result;
			retVal.depId = argObj.deptId;
			// The cache key is chosen as follows: a non-null ppid always gives
			// CONSUMPTION_PROJ_DYNAMIC. With ppid null, type 2 gives CONSUMPTION_DEPT_DYNAMIC and
			// any other type gives CONSUMPTION_DEPT_STATISTIC.
			ModuleType sType;
			if(argObj.ppid == null){
				if(argObj.type == 2){
					sType = ModuleType.CONSUMPTION_DEPT_DYNAMIC;
				}else{
					sType = ModuleType.CONSUMPTION_DEPT_STATISTIC;
				}
			}else{
				sType = ModuleType.CONSUMPTION_PROJ_DYNAMIC;
			}
			FilterGroupCache.getInstance().putFilterResult(retVal, sType);
		}


		return retVal;
	}

	public interface GetDeptConsumptionFilterCondition {
		@POST("rs/bvm/consumption/consumptioncondition")
		Call<List<Common.DynamicGroup>> getDeptConsumptionFilterCondition(@Body DynamicGroupEvent.DeptConsumptionArg deptConsumptionArg) throws Exception;
	}
}
