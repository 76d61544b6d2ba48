/*
 * Collects every component handle for a query from a scrolling endpoint and merges the pages into
 * one list. fetchAllCompHandles keeps posting the same parameter object with the scrollId from the
 * previous response. It stops when the merged list reaches the totalSize reported on the first
 * page, or when a page comes back empty. doExecute wraps that loop, copies arg2 and arg3 from the
 * argument to the result untouched, and stores the merged CompHandleResult on success.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ComLocationEvent.CompBasicInfo;
import com.selroria.bimview4phone.events.ComLocationEvent.CompHandleArg;
import com.selroria.bimview4phone.events.ComLocationEvent.CompHandleRes;
import com.selroria.bimview4phone.events.ComLocationEvent.CompHandleResult;
import com.selroria.bimview4phone.events.ComLocationEvent.CompnameHandleParam;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 批量查询 组件handle
 */
public class GetCompHandleJob extends ParamJob<CompHandleRes> {
	
	public GetCompHandleJob(CompHandleArg param) {
		super(param);
	}
	
	/**
	 * Overwrites scrollId on the caller's parameter object on every pass. It returns the last
	 * RestResult, whose CompHandleResult carries the merged list after a normal finish.
	 */
	public static RestResult fetchAllCompHandles(CompnameHandleParam getComHandleArg) {
		RestResult restRet = null;
		List<CompBasicInfo> handleList = null;
		int totalSize = 0;
		// The first request goes out with an empty scrollId, and each later one uses the id
		// returned by the previous page.
		String scrollId = "";
		while (true) {
			getComHandleArg.scrollId = scrollId;
			restRet = LbRestMethodProxy.callMethodV2(CompCheckHandleInfo.class,
				RestMethod.getMethod(CompCheckHandleInfo.class, "getCompHandles", getComHandleArg),
				getComHandleArg);
			// If any page fails, that failing result is returned and the pages gathered so far are
			// dropped.
			if (!restRet.isSucc) {
				break;
			}
			Object ret = restRet.result;
			if (ret == null) {
				restRet.isSucc = false;
				break;
			}
			CompHandleResult data = (CompHandleResult) ret;
			// Checked only on the first page, while handleList is still null. A totalSize of zero
			// or less there counts as a failure with a fixed message.
			if (handleList == null && data.totalSize.intValue() <= 0) {
				restRet.isSucc = false;
				restRet.errMsg = "构件handle列表为空";
				break;
			}
			scrollId = data.scrollId;
			if (handleList == null) {
				totalSize = data.totalSize;
				// totalSize is fixed from the first page and also sizes the list.
				handleList = new ArrayList<>(data.totalSize);
			}
			if (data.handleList != null) {
				handleList.addAll(data.handleList);
			}
			// Example: totalSize 250 with pages of 100 gives 100, then 200, then 250, and the loop
			// stops. An empty or null page also ends the loop, so a server that yields fewer than
			// totalSize cannot make it run forever.
			if (handleList.size() >= totalSize ||
				(data.handleList == null || data.handleList.isEmpty())) {
				// Puts the merged list into the last page object so that restRet.result holds
				// every handle.
				data.handleList = handleList;
				break;
			}
		}

		return restRet;
	}

	@Override
	protected CompHandleRes doExecute(Object param) throws Throwable {
		CompHandleArg arg = (CompHandleArg) param;
		CompHandleRes result = new CompHandleRes();
		// arg2 and arg3 are not used here, only carried over to the result.
		result.arg2 = arg.arg2;
		result.arg3 = arg.arg3;
		RestResult netRes = fetchAllCompHandles(arg.getComHandleArg);
		result.fill(netRes);
		if (result.isSucc) {
			result.comBasicInfo = (CompHandleResult) netRes.result;
		}

		return result;
	}

	public interface CompCheckHandleInfo {
		@POST("rs/bvm/compnameSearch/getCompHandleList")
		Call<CompHandleResult> getCompHandles(@Body CompnameHandleParam param) throws Exception;
	}
	
}
