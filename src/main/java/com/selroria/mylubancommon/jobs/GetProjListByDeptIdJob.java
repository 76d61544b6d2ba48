/*
 * Fetches the projects of one department and returns them together with the department they belong
 * to. A converted copy is also stored in DeptOrgCache, keyed by the department id.
 */
package com.selroria.mylubancommon.jobs;

import androidx.annotation.Keep;

import app.cache.DeptOrgCache;
import util.CollectionUtils;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.DeptOrgEntity.DeptProjectInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 获取部门下的项目
 *
 */
public class GetProjListByDeptIdJob extends ParamJob<GetProjListByDeptIdJob.GetProjListByDeptIdResult> {

	@Keep
	public static class BIMProjectItemVo {
		public Integer ppid;
		public String projName;
		public String projModel;
		public Integer projType;
	}

	public interface GetProjListByDeptId {
		@ServerName("pdscommon")
		@GET("rs/proj/listProj/{deptId}")
		Call<List<BIMProjectItemVo>> getProjListByDeptId(@Path("deptId") String deptId) throws Exception;
	}

	@Keep
	public static class GetProjListByDeptIdResult extends RestMethod.RestResult {
		public DeptProjectInfo deptInfo;
		public List<BIMProjectItemVo> projects;
	}

	public GetProjListByDeptIdJob(DeptProjectInfo deptInfo) {
		super(deptInfo);
	}

	@Override
	protected GetProjListByDeptIdResult doExecute(Object param) throws Throwable {
		final GetProjListByDeptIdResult ret = new GetProjListByDeptIdResult();
		DeptProjectInfo deptInfo = (DeptProjectInfo) param;
		// The method is looked up by its String parameter type, and the department id is passed
		// only in the call.
		Method m = RestMethod.getMethod(GetProjListByDeptId.class, "getProjListByDeptId", String.class);
		RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(GetProjListByDeptId.class, m, deptInfo.id);
		ret.fill(netRes);
		// Set before the success check so the caller can match even a failed result to its
		// department.
		ret.deptInfo = deptInfo;
		if (netRes.isSucc) {
			ret.projects = (List<BIMProjectItemVo>) netRes.result;
			// Overwrites any earlier cache entry for this department; a null or empty reply stores
			// an empty list.
			DeptOrgCache.INSTANCE.projectInfos.put(deptInfo.id, toDeptProjectInfos(ret.projects));
		}
		return ret;
	}

	private List<DeptProjectInfo> toDeptProjectInfos(List<BIMProjectItemVo> serverList) {
		List<DeptProjectInfo> list = new ArrayList<DeptProjectInfo>();
		if (!CollectionUtils.isEmpty(serverList)) {
			for (BIMProjectItemVo item : serverList) {
				// Each project becomes a DeptProjectInfo with its ppid as a string and the fixed
				// value 2 as the third argument.
				list.add(new DeptProjectInfo(item.ppid.toString(), item.projName, 2, item.projType));
			}
		}
		return list;
	}

}
