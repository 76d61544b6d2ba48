/*
 * Loads a page of projects for an organization the user clicked and hangs them under that
 * organization's OrgInfo node. A shared map from parent id to child list, taken from the job
 * parameter, holds the nodes loaded so far. For a leaf organization the projects simply become its
 * children. For other organizations each project is filed under its node id, and the clicked
 * node's subtree is rebuilt from the map. The clicked item is returned in the result so the caller
 * knows which node changed.
 */
package com.selroria.mylubancommon.jobs;

import util.CollectionUtils;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lib_common.business.project.ProjectInfo;
import com.selroria.lib_common.business.project.ProjectPageParam;
import com.selroria.lib_common.business.project.ProjectPageResult;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.DeptOrgEntity.GetJiJianDeptOrgListResult;
import com.selroria.mylubancommon.events.DeptOrgEntity.GetJiJianDeptOrgParam;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 获取组织/项目列表
 *
 */
public class GetJiJianDeptOrgListJob extends ParamJob<GetJiJianDeptOrgListResult> {

	public interface GetDeptOrgList {
		@ServerName("pdscommon")
		@POST("rs/proj/page")
		Call<ProjectPageResult> getDeptOrgList(@Body ProjectPageParam param) throws Exception;
	}

	/**
	 * Same map object as param.orgProjectMap, so changes made here are seen by the caller; keys
	 * are parent ids and values are child lists.
	 */
	private Map<String, List<OrgInfo>> orgChildrenMap;

	public GetJiJianDeptOrgListJob(GetJiJianDeptOrgParam param) {
		super(param);
		orgChildrenMap = param.orgProjectMap;
	}

	@Override
	protected GetJiJianDeptOrgListResult doExecute(Object param) throws Throwable {
		final GetJiJianDeptOrgListResult ret = new GetJiJianDeptOrgListResult();
		GetJiJianDeptOrgParam jiJianDeptOrgParam = (GetJiJianDeptOrgParam) param;
		Method m = RestMethod.getMethod(GetDeptOrgList.class, "getDeptOrgList", jiJianDeptOrgParam.pageParam);
		RestMethod.RestResult netRes = LbRestMethodProxy.callDataMethod(GetDeptOrgList.class, m, jiJianDeptOrgParam.pageParam);
		ret.fill(netRes);
		if (netRes.isSucc) {
			ret.projPageResult = (ProjectPageResult) netRes.result;
			// A null page and an empty item list are treated alike: a leaf organization gets an
			// empty child list, so it shows as loaded with nothing in it.
			if (ret.projPageResult == null || CollectionUtils.isEmpty(ret.projPageResult.getItems())) {
				if (jiJianDeptOrgParam.clickOrgInfoItem.isLeafOrg()) {
					setProjectChildren(jiJianDeptOrgParam.clickOrgInfoItem, new ArrayList<>());
				}
				ret.isEmpty = true;
			} else {
				if (jiJianDeptOrgParam.clickOrgInfoItem.isLeafOrg()) {
					setProjectChildren(jiJianDeptOrgParam.clickOrgInfoItem, ret.projPageResult.getItems());
				} else {
					addProjectNodes(jiJianDeptOrgParam.clickOrgInfoItem, ret.projPageResult.getItems());
				}
			}
		}
		// Set on every path, including a failed request, so the caller can always locate the node.
		ret.clickOrgInfoItem = jiJianDeptOrgParam.clickOrgInfoItem;
		return ret;
	}

	public void addProjectNodes(OrgInfo clickOrgItem, List<ProjectInfo> nodeInfos) {
		if (!CollectionUtils.isEmpty(nodeInfos)) {
			for (ProjectInfo pdsProjViewVo : nodeInfos) {
				OrgInfo orgInfo = new OrgInfo(
					pdsProjViewVo.getProjName() == null ? "" : pdsProjViewVo.getProjName(),
					pdsProjViewVo.getPpid() == null ? "" : pdsProjViewVo.getPpid().toString(),
					pdsProjViewVo.getNodeId() == null ? "" : pdsProjViewVo.getNodeId(),
					9,
					0,
					new ArrayList<>(),
					pdsProjViewVo.getProjType()
				);
				String nodeId = pdsProjViewVo.getNodeId() == null ? "" : pdsProjViewVo.getNodeId();
				// Projects are grouped under their own node id, not under the clicked id, and
				// those without one land under the empty key. Lists already in the map are
				// appended to.
				List<OrgInfo> childrenInfos = orgChildrenMap.get(nodeId);
				if (childrenInfos == null) {
					childrenInfos = new ArrayList<>();
					childrenInfos.add(orgInfo);
					orgChildrenMap.put(nodeId, childrenInfos);
				} else {
					childrenInfos.add(orgInfo);
				}
			}
		}

		// Runs even when nodeInfos is empty, so the clicked subtree is always refreshed from the
		// map.
		fillChildrenRecursively(clickOrgItem);
	}

	/**
	 * Walks the map downward from the node: each node's children become the map's list for its id,
	 * or a new empty list when there is none. For example, if map["A"] holds org B and map["B"]
	 * holds projects p1 and p2, then A gets [B] and B gets [p1, p2]. The lists assigned are the
	 * map's own list objects.
	 */
	private void fillChildrenRecursively(OrgInfo clickOrgItem) {
		if (clickOrgItem == null) {
			return;
		}
		List<OrgInfo> orgInfoList = orgChildrenMap.get(clickOrgItem.getId());
		if (CollectionUtils.isEmpty(orgInfoList)) {
			clickOrgItem.setChildren(new ArrayList<>());
			return;
		}
		for (OrgInfo childrenInfo : orgInfoList) {
			if (childrenInfo == null) {
				continue;
			}
			fillChildrenRecursively(childrenInfo);
		}
		clickOrgItem.setChildren(orgInfoList);
	}

	/**
	 * Replaces rather than merges: the clicked id is mapped to a fresh list of project nodes, each
	 * built with the clicked org id as its third constructor argument, and that same list becomes
	 * the node's children. An empty or null result puts an empty list in both places.
	 */
	public void setProjectChildren(OrgInfo clickOrgItem, List<ProjectInfo> result) {
		if (!CollectionUtils.isEmpty(result)) {
			ArrayList<OrgInfo> children = new ArrayList<>();
			for(ProjectInfo projectInfo : result) {
				OrgInfo project = new OrgInfo(
					projectInfo.getProjName() == null ? "" : projectInfo.getProjName(),
					projectInfo.getPpid() == null ? "" : projectInfo.getPpid().toString(),
					clickOrgItem.getId(), 9,
					0,
					new ArrayList<OrgInfo>(),
					projectInfo.getProjType()
				);
				children.add(project);
			}
			orgChildrenMap.put(clickOrgItem.getId(), children);
			//需要更新的树型
			clickOrgItem.setChildren(children);
		} else {
			ArrayList<OrgInfo> children = new ArrayList<>();
			orgChildrenMap.put(clickOrgItem.getId(), children);
			//需要更新的树型
			clickOrgItem.setChildren(children);
		}
	}

}
