/*
 * Lists patrol points for a department on a given day. The wrapping GetDeptPatrolTaskListParam
 * carries a request arg, which is posted to listRsPoint, and a date that is copied onto the event.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetPatrolTaskListEvent;
import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetDeptPatrolTaskListJob extends ParamJob<GetPatrolTaskListEvent> {

	public GetDeptPatrolTaskListJob(Object param) {
		super(param);
	}

	public interface GetPatrolPointList {
		@POST("rs/bvm/routinginspectiontask/listRsPoint")
		Call<List<GetPatrolTaskListEvent.RsPointVO>> getPatrolPointList(@Body PatrolEntity.GetDeptPatrolTaskListArg arg) throws Exception;
	}

	@Override
	protected GetPatrolTaskListEvent doExecute(Object o) throws Throwable {
		GetPatrolTaskListEvent retVal = new GetPatrolTaskListEvent();
		PatrolEntity.GetDeptPatrolTaskListParam param = (PatrolEntity.GetDeptPatrolTaskListParam) o;

		// Only param.arg is sent, and the method is located by the runtime class of that arg, so
		// arg must not be null.
		RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetPatrolPointList.class,
				RestMethod.getMethodEx(GetPatrolPointList.class, "getPatrolPointList", param.arg.getClass()),
				param.arg);

		retVal.fill(netRes);
		// date and dateMillis are set even when the request fails, so a failed event still carries
		// the requested day.
		retVal.date = param.date;
		retVal.dateMillis = param.arg.dateMillis;
		if(retVal.isSucc){
			retVal.result = (List<GetPatrolTaskListEvent.RsPointVO>)netRes.result;
		}

		return retVal;
	}

}
