/*
 * Fetches department-level consumption statistics by posting a GetDeptConsumptionStatisticParam to
 * the countdeptconsumption endpoint. It returns the list in a GetConsumptionStatisticResult, the
 * same result type GetConsumptionInfoListJob uses.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @Description : 获取部门消耗量
 */
public class GetDeptConsumptionJob extends ParamJob<ConsumptionEntity.GetConsumptionStatisticResult> {
	public GetDeptConsumptionJob(ConsumptionEntity.GetDeptConsumptionStatisticParam param) {
		super(param);
	}

	/**
	 * doExecute finds getDeptConsumption by name, so this declaration and that string must change
	 * together.
	 */
	public interface GetDeptConsumption {
		@POST("rs/bvm/consumption/countdeptconsumption")
		Call<List<ConsumptionEntity.ConsumptionInfo>> getDeptConsumption(@Body ConsumptionEntity.GetDeptConsumptionStatisticParam param) throws Exception;
	}

	@Override
	protected ConsumptionEntity.GetConsumptionStatisticResult doExecute(Object o) throws Throwable {
		ConsumptionEntity.GetConsumptionStatisticResult retVal = new ConsumptionEntity.GetConsumptionStatisticResult();
		// The constructor's parameter type ensures that this cast receives a
		// GetDeptConsumptionStatisticParam.
		ConsumptionEntity.GetDeptConsumptionStatisticParam param = (ConsumptionEntity.GetDeptConsumptionStatisticParam) o;
		RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(GetDeptConsumption.class, RestMethod.getMethod(GetDeptConsumption.class, "getDeptConsumption", param), param);

		retVal.fill(netRes);
		// The list is cast and set only when fill reports success; otherwise consumptionInfoList
		// stays unset.
		if(retVal.isSucc) {
			retVal.consumptionInfoList = (List<ConsumptionEntity.ConsumptionInfo>) netRes.result;
		}

		return retVal;
	}
}
