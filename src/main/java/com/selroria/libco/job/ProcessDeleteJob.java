/*
 * Deletes an approval form by its serial number. doExecute sends the String param to the
 * ProcessDelete endpoint and fills the result from the response.
 */
package com.selroria.libco.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.business.rest.MLCenterResponse;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Path;

public class ProcessDeleteJob extends ParamJob<ProcessEntity.ProcessDeleteResult>{

	public ProcessDeleteJob(String param) {
		super(param);
	}

	@Override
	protected ProcessEntity.ProcessDeleteResult doExecute(Object param) {
		ProcessEntity.ProcessDeleteResult result = new ProcessEntity.ProcessDeleteResult();

		// The job must be built with a String serial number, or this cast fails.
		String mParam = (String) param;

		RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(ProcessDelete.class,
				RestMethod.getMethod(ProcessDelete.class, "delete",String.class),
				mParam);
		result.fill(netRes);
		return result;
	}

	/**
	 * Retrofit substitutes the argument into {serialNum}, so "F1" sends DELETE
	 * approval/operation/ApprovalForm/F1.
	 */
	public interface ProcessDelete {
		@ServerName("LBprocess")
		@DELETE("approval/operation/ApprovalForm/{serialNum}")
		Call<MLCenterResponse> delete(@Path("serialNum")String serialNum) throws Exception;
	}
}
