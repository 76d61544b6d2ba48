/*
 * Loads the child organizations and projects of one department and grafts them, as DeptOrgTree
 * nodes, onto a tree the caller holds through a map keyed by node id joined with node type.
 * doExecute fetches a flat DeptOrgInfo list and first decides whether the department has anything
 * below it. If it does, it clears the department's node, found under its id plus "0", and lets
 * addChildren rebuild that node level by level. Every node created is also put into the shared
 * map, so later jobs for deeper departments can find their parent node the same way.
 */
package com.selroria.mylubancommon.jobs;

import android.text.TextUtils;

import util.CollectionUtils;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.DeptOrgEntity.DeptOrgInfo;
import com.selroria.mylubancommon.events.DeptOrgEntity.DeptOrgTree;
import com.selroria.mylubancommon.events.DeptOrgEntity.GetDeptOrgListResult;
import com.selroria.mylubancommon.events.DeptOrgEntity.ProjNameVo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 获取组织/项目列表
 *
 */
public class GetDeptOrgListJob extends ParamJob<GetDeptOrgListResult> {

	public interface GetDeptOrgList {
		@ServerName("pdscommon")
		@GET("rs/org/listProjNodeByDeptId/{deptId}")
		Call<List<DeptOrgInfo>> getDeptOrgList(@Path("deptId") String deptId) throws Exception;
	}

	/**
	 * Shared with the caller and changed in place; each key is the id followed by the type, so id
	 * "12" with type 1 gives "121".
	 */
	private Map<String, DeptOrgTree> orgTreeMap;

	/**
	 * deptId becomes the job parameter, which doExecute casts back to String.
	 */
	public GetDeptOrgListJob(String deptId, Map<String, DeptOrgTree> orgTreeMap) {
		super(deptId);
		this.orgTreeMap = orgTreeMap;
	}

	@Override
	protected GetDeptOrgListResult doExecute(Object param) throws Throwable {
		final GetDeptOrgListResult ret = new GetDeptOrgListResult();
		String deptId = (String) param;
		Method m = RestMethod.getMethod(GetDeptOrgList.class, "getDeptOrgList", deptId);
		RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetDeptOrgList.class, m, deptId);
		ret.fill(netRes);
		if (netRes.isSucc) {
			ret.deptId = deptId;
			ret.deptOrgInfoList = (List<DeptOrgInfo>) netRes.result;
			// An empty reply gives the department's node an empty child list, so it shows as
			// loaded with nothing below it, and marks the result empty.
			if (CollectionUtils.isEmpty(ret.deptOrgInfoList)) {
				DeptOrgTree deptOrgTree = orgTreeMap.get(deptId + "0");
				if (null != deptOrgTree) {
					deptOrgTree.children = new ArrayList<DeptOrgTree>();
				}
				ret.isEmpty = true;
			} else if (ret.deptOrgInfoList.size() == 1
				&& TextUtils.equals(deptId, ret.deptOrgInfoList.get(0).id)
				&& CollectionUtils.isEmpty(ret.deptOrgInfoList.get(0).projects)) {
				//此时返回的是组织本身（只有这个唯一的组织是项目组织），直接把children给置空。
				DeptOrgTree deptOrgTree = orgTreeMap.get(deptId + "0");
				if (null != deptOrgTree) {
					deptOrgTree.children = new ArrayList<DeptOrgTree>();
				}
				ret.isEmpty = true;
			} else {
				//获取每级树型结构
				DeptOrgTree deptOrgTree = orgTreeMap.get(deptId + "0");
				if (null != deptOrgTree) {
					if (null == deptOrgTree.children) {
						deptOrgTree.children = new ArrayList<DeptOrgTree>();
					}
					deptOrgTree.children.clear();
					// Consumes ret.deptOrgInfoList, because matched items are removed from it
					// during the walk.
					addChildren(deptId, "0", ret.deptOrgInfoList);
				}
			}
		}
		return ret;
	}

	/**
	 * 获取每一级的树型结构
	 */
	private void addChildren(String id, String type, List<DeptOrgInfo> deptList) {
		// Returns without change when the parent is not in the map, so nodes are only grafted
		// under keys already registered.
		DeptOrgTree deptOrgTree = orgTreeMap.get(id + type);
		if (null == deptOrgTree) return;
		if (deptOrgTree.children == null) {
			deptOrgTree.children = new ArrayList<DeptOrgTree>();
		}
		List<String> ids = new ArrayList<String>();
		List<String> types = new ArrayList<String>();
		List<ProjNameVo> projects = null;

		Iterator<DeptOrgInfo> iterator = deptList.iterator();
		List<DeptOrgTree> orgTreeList = new ArrayList<DeptOrgTree>();
		while (iterator.hasNext()) {
			DeptOrgInfo item = iterator.next();
			if (null == item) continue;

			// Direct children of id become tree nodes, and their projects become type-4 leaves
			// with empty child lists, registered as id + "4". Each matched item is then removed,
			// so deeper recursive calls scan a shorter list and no item is attached twice.
			if (TextUtils.equals(id, item.parentId)) {
				DeptOrgTree tree;
				ids.add(item.id);
				types.add(item.type.toString());

				tree = new DeptOrgTree();
				tree.id = item.id;
				tree.name = item.name;
				tree.parentId = item.parentId;
				tree.type = item.type;
				tree.sortOrder = item.sortOrder;
				orgTreeList.add(tree);
				orgTreeMap.put(tree.id + tree.type, tree);
				if (!CollectionUtils.isEmpty(item.projects)) {
					tree.children = new ArrayList<DeptOrgTree>();
					for(ProjNameVo projectInfo : item.projects) {
						DeptOrgTree project = new DeptOrgTree();
						project.id = String.valueOf(projectInfo.ppid);
						project.name = projectInfo.projName;
						project.parentId = tree.id;
						project.type = 4;
						project.projType = projectInfo.projType;
						project.children = new ArrayList<DeptOrgTree>();
						tree.children.add(project);
						orgTreeMap.put(project.id + project.type, project);
					}
				}
				//从deptInfoList中移除已经处理过的
				iterator.remove();
			}
			// The entry for id itself carries the projects that sit directly under this node
			// rather than under one of its children.
			if (TextUtils.equals(id, item.id)) {
				projects = item.projects;
			}
		}

		//添加子组织
		deptOrgTree.children.addAll(0, orgTreeList);

		// Child organizations were inserted at index 0 so they stay ahead of project leaves this
		// node got during its parent's pass. The node's own projects are appended after them.
		if (!CollectionUtils.isEmpty(projects)) {
			//添加所属项目
			for(ProjNameVo projectInfo : projects) {
				DeptOrgTree project = new DeptOrgTree();
				project.id = String.valueOf(projectInfo.ppid);
				project.name = projectInfo.projName;
				project.parentId = id;
				project.type = 4;
				project.projType = projectInfo.projType;
				project.children = new ArrayList<DeptOrgTree>();
				deptOrgTree.children.add(project);
				orgTreeMap.put(project.id + project.type, project);
			}
		}

		// Depth-first: each child is expanded by its id and type. For example, root D with child A
		// of type 1 calls addChildren("A", "1"), which finds A's child B in the remaining list and
		// registers it under its id plus its type.
		for (int i = 0; i < ids.size(); i++) {
			addChildren(ids.get(i), types.get(i), deptList);
		}
	}
}
