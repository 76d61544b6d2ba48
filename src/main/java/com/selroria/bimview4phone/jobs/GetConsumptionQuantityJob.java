/*
 * Requests a single BigDecimal quantity for a consumption argument. It posts a
 * GetConsumptionQuantityArg to the LBBV-tagged endpoint and returns the number in a
 * GetConsumptionQuantityResult, together with the argument that produced it.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.math.BigDecimal;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * function: 获取耗材数量
 */
public class GetConsumptionQuantityJob extends ParamJob<ConsumptionEntity.GetConsumptionQuantityResult> {


	public GetConsumptionQuantityJob(Object param) {
		super(param);
	}

	@Override
	protected ConsumptionEntity.GetConsumptionQuantityResult doExecute(Object obj) throws Throwable {
		ConsumptionEntity.GetConsumptionQuantityArg arg = (ConsumptionEntity.GetConsumptionQuantityArg) obj;
		ConsumptionEntity.GetConsumptionQuantityResult retVal = new ConsumptionEntity.GetConsumptionQuantityResult();
		RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(GetConsumptionQuantity.class, RestMethod.getMethod(GetConsumptionQuantity.class, "getConsumptionQuantity", arg), arg);
		retVal.fill(netRes);
		// Success is read from netRes here rather than from retVal. On success the argument is
		// echoed back, which lets whoever receives the result match it to its request.
		if(netRes.isSucc){
			retVal.number = (BigDecimal) netRes.result;
			retVal.arg = arg;
		}

		return retVal;
	}

	/**
	 * doExecute looks up getConsumptionQuantity by name, so that string and this method must stay
	 * in step.
	 */
	public interface GetConsumptionQuantity {
		@ServerName("LBBV")
		@POST("rs/bvm/consumption/quantity")
		Call<BigDecimal> getConsumptionQuantity(@Body ConsumptionEntity.GetConsumptionQuantityArg getConsumptionQuantityArg) throws Exception;
	}
}
