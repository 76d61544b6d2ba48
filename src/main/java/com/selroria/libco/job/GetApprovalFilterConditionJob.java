/*
 * Fetches the approval list's filter groups from the process backend, always using request source
 * 2, and removes every group of type 1003 before returning them.
 */
package com.selroria.libco.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.jobs.FilterConditionJob;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetApprovalFilterConditionJob extends FilterConditionJob {

	private interface Rest {
		@ServerName("LBprocess")
		@GET("approval/common/approvalQueryFilter/{requestSource}")
		Call<List<Common.DynamicGroup>> getApprovalFilterCondition(@Path("requestSource") Integer source) throws Exception;
	}

	public GetApprovalFilterConditionJob(Object params) {
		super(params);
	}

	@Override
	protected FilterConditionEvent.FilterResult getFilterConditiondoExecute(Object inputParam) throws Throwable {
		FilterConditionEvent.FilterResult res = new FilterConditionEvent.FilterResult();
		FilterConditionEvent.BaseFilterRequestParam param = (FilterConditionEvent.BaseFilterRequestParam) inputParam;
		// The `Integer` parameter type must match the interface method, or the reflective lookup
		// would not find it.
		Method method = RestMethod.getMethodEx(Rest.class, "getApprovalFilterCondition", Integer.class);
		RestMethod.RestResult netRes =
				LbRestMethodProxy.callMLCenterMethod(Rest.class, method, 2);
		res.fill(netRes);
		if (netRes.isSucc) {
			// The department id is copied from the request only when the call succeeds.
			res.depId = param.deptId;
			res.dynamicGroups = (List<Common.DynamicGroup>) netRes.result;
			// Removal goes through the iterator, which is how an element can be dropped during
			// traversal without a `ConcurrentModificationException`.
			Iterator<Common.DynamicGroup> iterator = res.dynamicGroups.iterator();
			while (iterator.hasNext()) {
				Common.DynamicGroup group = iterator.next();
				if (group.type == 1003) {
					iterator.remove();
				}
			}
		}
		return res;
	}
}
