/*
 * Fetches the project consumption statistics list. The job receives a
 * GetProjConsumptionStatisticParam, posts it as the request body through LbRestMethodProxy, and
 * wraps the reply in a GetConsumptionStatisticResult.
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

public class GetConsumptionInfoListJob extends ParamJob<ConsumptionEntity.GetConsumptionStatisticResult> {


	/**
	 * doExecute looks up the Retrofit method here by the string "getConsumptionInfoList", so
	 * renaming the method means changing that string too.
	 */
	private interface Rest {
		@POST("rs/bvm/consumption/countconsumption")
		Call<List<ConsumptionEntity.ConsumptionInfo>> getConsumptionInfoList(@Body ConsumptionEntity.GetProjConsumptionStatisticParam param) throws Exception;
	}

	/**
	 * 获取消耗量信息列表
	 */
	public GetConsumptionInfoListJob(ConsumptionEntity.GetProjConsumptionStatisticParam param) {
		super(param);
	}

	@Override
	protected ConsumptionEntity.GetConsumptionStatisticResult doExecute(Object obj) throws Throwable {
		ConsumptionEntity.GetConsumptionStatisticResult retVal = new ConsumptionEntity.GetConsumptionStatisticResult();

		ConsumptionEntity.GetProjConsumptionStatisticParam param = (ConsumptionEntity.GetProjConsumptionStatisticParam) obj;
		RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(Rest.class, RestMethod.getMethod(Rest.class, "getConsumptionInfoList", param), param);
		// The list is read from netRes only after fill has set the success flag; on failure
		// consumptionInfoList is left unset.
		retVal.fill(netRes);
		if(retVal.isSucc){
			retVal.consumptionInfoList = (List<ConsumptionEntity.ConsumptionInfo>)netRes.result;
		}

		return retVal;
	}
}
