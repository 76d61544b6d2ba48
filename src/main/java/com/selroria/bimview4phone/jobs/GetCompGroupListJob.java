/*
 * Fetches one page of component groups from pdscommon in a single POST. The GetCompGroupListParam
 * is sent as the body, and the CompGroupResult is stored only if the request succeeds.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;
import com.selroria.mylubancommon.events.CompGroupEntity.CompGroupResult;
import com.selroria.mylubancommon.events.CompGroupEntity.GetCompGroupListParam;
import com.selroria.mylubancommon.events.CompGroupEntity.GetCompGroupListResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetCompGroupListJob extends ParamJob<GetCompGroupListResult> {
	public GetCompGroupListJob(GetCompGroupListParam pam) {
		super(pam);
	}

	@Override
	protected GetCompGroupListResult doExecute(Object param) throws Throwable {
		GetCompGroupListResult result = new GetCompGroupListResult();
		// The constructor accepts only GetCompGroupListParam, so this cast matches what was
		// queued.
		GetCompGroupListParam pam = (GetCompGroupListParam) param;
		RestResult netRes = LbRestMethodProxy.callMethodV2(GetCompGroupList.class,
				RestMethod.getMethod(GetCompGroupList.class, "getCompGroupList", pam), pam);
		result.fill(netRes);
		// On failure compGroupResult stays unset and the caller should rely on the filled status.
		if (netRes.isSucc) {
			result.compGroupResult = (CompGroupResult) netRes.result;
		}

		return result;
	}

	/**
	 * POST rs/compgroup/pageCompGroup, with paging taken from the body object.
	 */
	public interface GetCompGroupList {
		@ServerName(value = "pdscommon")
		@POST("rs/compgroup/pageCompGroup")
		Call<CompGroupResult> getCompGroupList(@Body GetCompGroupListParam param) throws Exception;
	}
}
