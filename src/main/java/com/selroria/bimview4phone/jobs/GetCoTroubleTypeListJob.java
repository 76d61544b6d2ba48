/*
 * Loads the trouble types for one element id. It reads them from the per-element map in
 * TroubleLibrary, or fetches them from bimco and caches them under that id. The caller's
 * GetCoTroubleTypeListParam chooses the id and can force a refresh.
 */
package com.selroria.bimview4phone.jobs;

import app.datacache.TroubleLibrary;

import com.selroria.bimview4phone.events.CollaborationEvent.CoTroubleType;
import com.selroria.bimview4phone.events.CollaborationEvent.GetCoTroubleTypeListParam;
import com.selroria.bimview4phone.events.CollaborationEvent.GetCoTroubleTypeListResult;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetCoTroubleTypeListJob extends ParamJob<GetCoTroubleTypeListResult> {
	public GetCoTroubleTypeListJob(GetCoTroubleTypeListParam pam) {
		super(pam);
	}

	@Override
	protected GetCoTroubleTypeListResult doExecute(Object param) throws Throwable {
		GetCoTroubleTypeListResult result = new GetCoTroubleTypeListResult();
		GetCoTroubleTypeListParam pam = (GetCoTroubleTypeListParam) param;

		RestResult netRes = null;
		// Fetches when refresh is set, when no list is cached for elementId, or when the cached
		// list is empty. For example, with elementId "A" cached with three types and refresh
		// false, no request is made.
		if (pam.refresh || TroubleLibrary.getInstance().troubleTypeMap.get(pam.elementId) == null
				|| TroubleLibrary.getInstance().troubleTypeMap.get(pam.elementId).isEmpty()) {
			// elementId is given to getMethod and also passed as the call argument, where it fills
			// the {factorId} path segment.
			netRes = LbRestMethodProxy.callMethodV2(GetCoTroubleTypeList.class,
					RestMethod.getMethod(GetCoTroubleTypeList.class, "getCoTroubleTypeList", pam.elementId), pam.elementId);
			result.fill(netRes);
			if (netRes.isSucc) {
				result.typeList = (List<CoTroubleType>) netRes.result;
				// Only a successful fetch replaces the map entry for this id. After a failure the
				// old entry stays, and typeList remains unset.
				TroubleLibrary.getInstance().troubleTypeMap.put(pam.elementId, result.typeList);
			}
		} else {
			result.isSucc = true;
			// Returns the cached list object itself, not a copy.
			result.typeList = TroubleLibrary.getInstance().troubleTypeMap.get(pam.elementId);
		}

		return result;
	}

	/**
	 * GET with the element id as the factorId path segment.
	 */
	public interface GetCoTroubleTypeList {
		@ServerName(value = "bimco")
		@GET("rs/dangerlib/listDangerLib/factorId/{factorId}")
		Call<List<CoTroubleType>> getCoTroubleTypeList(@Path("factorId") String elementId) throws Exception;
	}
}
