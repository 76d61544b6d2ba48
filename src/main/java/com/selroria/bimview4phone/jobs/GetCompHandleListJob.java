/*
 * Makes sure a component's compInfo has both major and bigCatalog. If both are already present it
 * returns without a request. Otherwise it posts ppid, floor, smallCatalog and compName, then
 * copies prof and compClass from the first returned handle. The caller's compInfo object is
 * changed in place and returned as result.compInfo.
 */
package com.selroria.bimview4phone.jobs;

import android.text.TextUtils;

import util.CollectionUtils;

import com.selroria.bimview4phone.events.CompHandleEntity.CompHandle;
import com.selroria.bimview4phone.events.CompHandleEntity.CompHandleParam;
import com.selroria.bimview4phone.events.CompHandleEntity.GetCompHandleParam;
import com.selroria.bimview4phone.events.CompHandleEntity.GetCompHandleResult;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetCompHandleListJob extends ParamJob<GetCompHandleResult> {
	public GetCompHandleListJob(GetCompHandleParam pam) {
		super(pam);
	}

	@Override
	protected GetCompHandleResult doExecute(Object param) throws Throwable {
		GetCompHandleResult result = new GetCompHandleResult();
		GetCompHandleParam pam = (GetCompHandleParam) param;
		// Both fields must be non-empty to skip the request; one missing field is enough to
		// trigger it.
		if (!TextUtils.isEmpty(pam.compInfo.bigCatalog) && !TextUtils.isEmpty(pam.compInfo.major)) {
			// 已有大类和专业信息，无需再次获取
			result.compInfo = pam.compInfo;
			result.isSucc = true;
		} else {
			CompHandleParam compHandleParam = new CompHandleParam();
			compHandleParam.ppid = pam.ppid;
			compHandleParam.floor = pam.compInfo.floor;
			// The request field subClass is filled from smallCatalog.
			compHandleParam.subClass = pam.compInfo.smallCatalog;
			compHandleParam.compName = pam.compInfo.compName;
			
			RestResult netRes = LbRestMethodProxy.callMethodV2(GetCompHandle.class,
				RestMethod.getMethod(GetCompHandle.class, "getCompHandleList", compHandleParam),
				compHandleParam);
			
			result.fill(netRes);
			// On failure compInfo is not set on the result.
			if (!result.isSucc) {
				return result;
			}
			List<CompHandle> handles = (List<CompHandle>) netRes.result;
			// An empty or null list still counts as success but leaves major and bigCatalog
			// unfilled. When several handles come back, only the first is used.
			if (!CollectionUtils.isEmpty(handles)) {
				pam.compInfo.major = handles.get(0).prof;
				pam.compInfo.bigCatalog = handles.get(0).compClass;
			}
			result.compInfo = pam.compInfo;
		}

		return result;
	}

	public interface GetCompHandle {
		@POST("rs/bvm/compnameSearch/app/compHandle")
		Call<List<CompHandle>> getCompHandleList(@Body CompHandleParam pam) throws Exception;
	}
}
