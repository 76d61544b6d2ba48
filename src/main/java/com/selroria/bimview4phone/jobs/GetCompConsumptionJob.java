/*
 * Requests component consumption lists from the LBBV server. The runtime type of the parameter
 * picks one of two POST endpoints: a SearchCompRequestArg goes to multilevelcountconsumption and a
 * ModelCompRequestArg goes to multicompcountconsumption. Both endpoints return a list of
 * CompConsumptionBean, which is stored on the event only when the request succeeds.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetMultiCompConsumptionEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetCompConsumptionJob extends ParamJob<GetMultiCompConsumptionEvent> {
	public GetCompConsumptionJob(Object param) {
		super(param);
	}

	@Override protected GetMultiCompConsumptionEvent doExecute(Object param) throws Throwable {
		GetMultiCompConsumptionEvent result = new GetMultiCompConsumptionEvent();
		RestResult netRes;
		// The instanceof checks choose both the interface and the cast type. The two interfaces
		// share the method name getCompConsumptionList, so the argument class is given to
		// getMethod to select the right signature.
		if (param instanceof GetMultiCompConsumptionEvent.SearchCompRequestArg) {
			netRes = LbRestMethodProxy.callMethod(SearchEnterRest.class,
					RestMethod.getMethod(SearchEnterRest.class, "getCompConsumptionList",
							GetMultiCompConsumptionEvent.SearchCompRequestArg.class),
					(GetMultiCompConsumptionEvent.SearchCompRequestArg) param);
		} else if (param instanceof GetMultiCompConsumptionEvent.ModelCompRequestArg) {
			netRes = LbRestMethodProxy.callMethod(ModelEnterRest.class,
					RestMethod.getMethod(ModelEnterRest.class, "getCompConsumptionList",
							GetMultiCompConsumptionEvent.ModelCompRequestArg.class),
					(GetMultiCompConsumptionEvent.ModelCompRequestArg) param);
		} else {
			// 默认返回
			netRes = LbRestMethodProxy.callMethod(SearchEnterRest.class,
					RestMethod.getMethod(SearchEnterRest.class, "getCompConsumptionList",
							GetMultiCompConsumptionEvent.SearchCompRequestArg.class),
					(GetMultiCompConsumptionEvent.SearchCompRequestArg) param);
		}
		// fill records the request outcome, and the success test below reads it back from result
		// rather than from netRes.
		result.fill(netRes);
		// On failure compConsumptionList is left at whatever the new event starts with.
		if (result.isSucc) {
			result.compConsumptionList = (List<GetMultiCompConsumptionEvent.CompConsumptionBean>) netRes.result;
		}

		return result;
	}

	/**
	 * Endpoint used for SearchCompRequestArg and for the default branch.
	 */
	public interface SearchEnterRest {
		@ServerName(value = "LBBV")
		@POST("rs/bvm/consumption/multilevelcountconsumption")
		Call<List<GetMultiCompConsumptionEvent.CompConsumptionBean>> getCompConsumptionList(
				@Body GetMultiCompConsumptionEvent.SearchCompRequestArg pam) throws Exception;
	}
	
	/**
	 * Endpoint used only when the parameter is a ModelCompRequestArg.
	 */
	public interface ModelEnterRest {
		@ServerName(value = "LBBV")
		@POST("rs/bvm/consumption/multicompcountconsumption")
		Call<List<GetMultiCompConsumptionEvent.CompConsumptionBean>> getCompConsumptionList(
				@Body GetMultiCompConsumptionEvent.ModelCompRequestArg pam) throws Exception;
	}
}
