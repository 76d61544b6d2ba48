/*
 * Asks the process backend for the URL of an approval instance's flow chart, identified by
 * approval type id and serial number, and stores the returned string on success.
 */
package com.selroria.libco.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libco.jobparam.ProcessEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class GetFlowCharForwardUrlJob extends ParamJob<ProcessEvent.GetFlowCharForwardUrlResult> {

	public GetFlowCharForwardUrlJob(ProcessEvent.GetFlowCharForwardUrlParam params) {
		super(params);
	}

	/**
	 * Both values are sent as query parameters, not path segments.
	 */
	private interface Rest {
		@ServerName("LBprocess")
		@GET("approval/flow/flowChart/forwardUrl")
		Call<String> getFlowCharForwardUrl(@Query("approvalTypeId") String procTmpId, @Query("serialNum") String instanceId) throws Exception;
	}

	@Override
	protected ProcessEvent.GetFlowCharForwardUrlResult doExecute(Object inputParam) throws Throwable {
		ProcessEvent.GetFlowCharForwardUrlResult res = new ProcessEvent.GetFlowCharForwardUrlResult();
		// Two `String.class` arguments select the two-parameter method by its exact signature.
		Method method = RestMethod.getMethodEx(Rest.class, "getFlowCharForwardUrl", String.class, String.class);
		ProcessEvent.GetFlowCharForwardUrlParam param = (ProcessEvent.GetFlowCharForwardUrlParam) inputParam;
		RestMethod.RestResult netRes =
				LbRestMethodProxy.callMLCenterMethod(Rest.class, method, param.approvalTypeId, param.serialNum);
		res.fill(netRes);
		// `res.isSucc` is read after `fill`, which has copied the call status into it.
		if (res.isSucc) {
			res.forwardUrl = (String) netRes.result;
		}
		return res;
	}
}
