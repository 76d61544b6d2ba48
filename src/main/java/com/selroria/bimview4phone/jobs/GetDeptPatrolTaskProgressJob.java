/*
 * Returns a department's daily patrol task progress over a date range. It serves the data from
 * PatrolProgressCache when the cache covers the whole range, and otherwise fetches it from
 * countRsTaskDay. The cache is keyed by ppid when the request carries filter groups and by deptId
 * when it carries none. Each timestamp the server returns becomes a day entry, and the built list
 * is written back under the matching cache key.
 */
package com.selroria.bimview4phone.jobs;

import android.text.TextUtils;

import app.datacache.PatrolProgressCache;
import com.selroria.bimview4phone.events.GetPatrolTaskProgressEvent;
import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @Description : 获取部门巡检任务进度
 */
public class GetDeptPatrolTaskProgressJob extends ParamJob<GetPatrolTaskProgressEvent> {

	public GetDeptPatrolTaskProgressJob(PatrolEntity.GetDeptPatrolTaskProgressParam param) {
		super(param);
	}

	public interface GetPatrolTaskProgress {
		@POST("rs/bvm/routinginspectiontask/countRsTaskDay")
		Call<List<Long>> getPatrolTaskProgress(@Body PatrolEntity.GetDeptPatrolTaskProgressArg arg) throws Exception;
	}

	@Override
	protected GetPatrolTaskProgressEvent doExecute(Object o) throws Throwable {
		GetPatrolTaskProgressEvent retVal = new GetPatrolTaskProgressEvent();
		PatrolEntity.GetDeptPatrolTaskProgressParam param = (PatrolEntity.GetDeptPatrolTaskProgressParam) o;


		// -1 marks that no ppid was found. It stays -1 if no group has type 105 with a non-empty
		// key, or if that key is not an integer.
		int ppid = -1;
		if(param.arg != null && param.arg.groups != null && !param.arg.groups.isEmpty()){
			// 从分组条件中取出ppid
			for(int i =0;i < param.arg.groups.size();i++){
				Common.DynamicGroupParam groupParam = param.arg.groups.get(i);
				// Only the first type-105 group with a non-empty key is used, and the loop breaks
				// after it even when parsing fails. For example, groups [type 3, type 105 with key
				// "17"] give ppid 17.
				if(groupParam.type.intValue() == 105 && !TextUtils.isEmpty(groupParam.value.key)){
					try {
						ppid = Integer.parseInt(groupParam.value.key);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					break;
				}

			}

			// 缓存覆盖整个时间段时直接返回缓存
			if (PatrolProgressCache.getInstance().hasFullRangeForPpid(ppid, param.arg.startDateMillis, param.arg.endDateMillis)) {
				retVal.isSucc = true;
				GetPatrolTaskProgressEvent.RsTaskDayVO rsTaskDayVO = new GetPatrolTaskProgressEvent.RsTaskDayVO();
				rsTaskDayVO.rsPointDayDoneInfo = PatrolProgressCache.getInstance().getRangeForPpid(ppid, param.arg.startDateMillis, param.arg.endDateMillis);
				retVal.result = rsTaskDayVO;

				return retVal;
			}
		} else {
			// With no groups, the cache is checked by deptId; this branch also reads param.arg, so
			// arg must be non-null here.
			if (PatrolProgressCache.getInstance().hasFullRangeForDept(param.arg.deptId, param.arg.startDateMillis, param.arg.endDateMillis)) {
				retVal.isSucc = true;
				GetPatrolTaskProgressEvent.RsTaskDayVO rsTaskDayVO = new GetPatrolTaskProgressEvent.RsTaskDayVO();
				rsTaskDayVO.rsPointDayDoneInfo = PatrolProgressCache.getInstance().getRangeForDept(param.arg.deptId, param.arg.startDateMillis, param.arg.endDateMillis);
				retVal.result = rsTaskDayVO;
				return retVal;
			}
		}


		// The request posts param.arg unchanged, including its groups and date range.
		RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetPatrolTaskProgress.class,
				RestMethod.getMethodEx(GetPatrolTaskProgress.class, "getPatrolTaskProgress", param.arg.getClass()),
				param.arg);

		retVal.fill(netRes);
		if(netRes.isSucc) {
			// Each returned timestamp becomes one day entry with taskTotal fixed at 1. A reply of
			// two timestamps yields two entries, each counting one task.
			List<Long> timeMills = (List<Long>) netRes.result;
			GetPatrolTaskProgressEvent.RsTaskDayVO rsTaskDayVO = new GetPatrolTaskProgressEvent.RsTaskDayVO();
			List<GetPatrolTaskProgressEvent.RsPointDayDoneInfoVO> rsPointDayDoneInfoVOList = new ArrayList<>();
			for(Long date : timeMills){
				GetPatrolTaskProgressEvent.RsPointDayDoneInfoVO rsPointDayDoneInfoVO = new GetPatrolTaskProgressEvent.RsPointDayDoneInfoVO();
				GetPatrolTaskProgressEvent.RsPointDayCountVO rsPointDayCountVO = new GetPatrolTaskProgressEvent.RsPointDayCountVO();
				rsPointDayCountVO.taskTotal = 1;
				rsPointDayDoneInfoVO.rsTaskDayCount = rsPointDayCountVO;
				rsPointDayDoneInfoVO.dateMills = date;
				rsPointDayDoneInfoVOList.add(rsPointDayDoneInfoVO);
			}
			rsTaskDayVO.rsPointDayDoneInfo = rsPointDayDoneInfoVOList;
			retVal.result = rsTaskDayVO;
			// The cache is written by dept when there are no groups and by ppid when a type-105 key
			// was found. Groups with no usable type-105 key are not cached.
			if(param.arg.groups == null || param.arg.groups.isEmpty()) {
				PatrolProgressCache.getInstance().putDeptProgress(retVal.result.rsPointDayDoneInfo, param.arg.deptId);
			}else if(ppid != -1){
				PatrolProgressCache.getInstance().putPpidProgress(retVal.result.rsPointDayDoneInfo, ppid);
			}
		}

		return retVal;
	}

}
