/*
 * Fetches the user's collaboration list from bimco, but only after two prerequisite lookups
 * succeed. The cooperation type comes first, then the cooperation identify markers, each loaded
 * through a static helper with false. Each step's outcome is filled into the same
 * SearchCollaborationResult, and the first failure returns at once, so later steps never run.
 * Whenever a failing step carries no message of its own, a fixed fallback message is put in
 * errMsg.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CollaborationEvent.MyLubanAppCollaborationInfo;
import com.selroria.bimview4phone.events.CollaborationEvent.SearchCollaborationQueryParamMA;
import com.selroria.bimview4phone.events.CollaborationEvent.SearchCollaborationResult;
import com.selroria.bimview4phone.events.GetCooperationTypeEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;
import com.selroria.mylubancommon.events.GetCooperationIdentifyEvent;
import com.selroria.mylubancommon.jobs.GetCooperationIdentifyJob;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetCollaborationInfoJob extends ParamJob<SearchCollaborationResult> {
	public GetCollaborationInfoJob(Object param) {
		super(param);
	}

	@Override
	protected SearchCollaborationResult doExecute(Object param) throws Throwable {
		SearchCollaborationQueryParamMA pam = (SearchCollaborationQueryParamMA) param;
		SearchCollaborationResult result = new SearchCollaborationResult();
		RestResult netRes;
		// Order matters: a failed type lookup stops the marker lookup and the list request.
		GetCooperationTypeEvent event = GetCooperationTypeJob.getCooperationType(false);
		result.fill(event);
		if (!event.isSucc) {
			// Keeps the upstream error message when there is one and only falls back to the fixed
			// text when it is null or empty.
			if (event.errMsg == null || event.errMsg.isEmpty()) {
				result.errMsg = "获取数据失败";
			}
			return result;
		}
		
		GetCooperationIdentifyEvent identifyMarkers = GetCooperationIdentifyJob.fetchIdentifyMarkers(false);
		result.fill(identifyMarkers);
		if (!identifyMarkers.isSucc) {
			if (identifyMarkers.errMsg == null || identifyMarkers.errMsg.isEmpty()) {
				result.errMsg = "获取数据失败";
			}
			return result;
		}

		// Posts pam as the JSON body. This uses callMethod, while most sibling jobs use
		// callMethodV2.
		netRes = LbRestMethodProxy.callMethod(GetCollaborationInfos.class,
				RestMethod.getMethod(GetCollaborationInfos.class, "getMyLubanAppCollaborationList", pam),
				pam);

		result.fill(netRes);
		if (netRes.isSucc) {
			// The response body is cast straight to MyLubanAppCollaborationInfo.
			result.info = (MyLubanAppCollaborationInfo) netRes.result;
		} else {
			if (netRes.errMsg == null || netRes.errMsg.isEmpty()) {
				result.errMsg = "获取数据失败";
			}
		}

		return result;
	}

	/**
	 * POST rs/co/MyLubanAppCollaborationList with the query object as the body.
	 */
	public interface GetCollaborationInfos {
		@ServerName(value = "bimco")
		@POST("rs/co/MyLubanAppCollaborationList")
		Call<MyLubanAppCollaborationInfo> getMyLubanAppCollaborationList(@Body SearchCollaborationQueryParamMA pam)
				throws Exception;
	}
}
