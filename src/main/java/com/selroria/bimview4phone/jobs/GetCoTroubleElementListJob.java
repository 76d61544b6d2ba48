/*
 * Loads the trouble element list for the bimco server, either from the shared TroubleLibrary cache
 * or by a GET request. A successful request refreshes that cache. The job's doExecute always
 * forces a request, so the static loadElementList is the only way to read the cached list.
 */
package com.selroria.bimview4phone.jobs;

import app.datacache.TroubleLibrary;

import com.selroria.bimview4phone.events.CollaborationEvent.CoTroubleElement;
import com.selroria.bimview4phone.events.CollaborationEvent.GetCoTroubleElementListResult;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public class GetCoTroubleElementListJob extends ParamJob<GetCoTroubleElementListResult> {
	public GetCoTroubleElementListJob(Object param) {
		super(param);
	}

	@Override
	protected GetCoTroubleElementListResult doExecute(Object param) throws Throwable {
		// Passing true skips the cache, so running this job always hits the server and rewrites
		// the cache.
		return loadElementList(true);
	}
	
	public static GetCoTroubleElementListResult loadElementList(boolean fetchServer) {
		GetCoTroubleElementListResult result = new GetCoTroubleElementListResult();
		// The cache is used only when it is non-empty and the caller does not force a fetch. An
		// empty cache always triggers a request.
		if (!TroubleLibrary.getInstance().troubleElementList.isEmpty() && !fetchServer) {
			result.isSucc = true;
			// Hands out the shared cache list itself, so changes made by the caller show up in the
			// cache.
			result.elementList = TroubleLibrary.getInstance().troubleElementList;
		} else {
			RestResult netRes = LbRestMethodProxy.callMethodV2(GetCoTroubleElementList.class,
				RestMethod.getMethod(GetCoTroubleElementList.class, "getCoTroubleElementList", null));
			result.fill(netRes);
			if (netRes.isSucc) {
				result.elementList = (List<CoTroubleElement>) netRes.result;
				// Clears and refills the existing list instead of replacing it, so anyone holding
				// the shared list sees the new elements. On failure the cache is left unchanged.
				TroubleLibrary.getInstance().troubleElementList.clear();
				TroubleLibrary.getInstance().troubleElementList.addAll(result.elementList);
			}
		}
		return result;
	}
	
	/**
	 * GET rs/dangerlib/listDangerFactor with no parameters, returning the whole element list.
	 */
	public interface GetCoTroubleElementList {
		@ServerName(value = "bimco")
		@GET("rs/dangerlib/listDangerFactor")
		Call<List<CoTroubleElement>> getCoTroubleElementList() throws Exception;
	}
}
