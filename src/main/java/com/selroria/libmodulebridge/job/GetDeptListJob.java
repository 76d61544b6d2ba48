/*
 * Searches departments on the server by key and merges them with the departments the caller
 * already holds. The caller's list comes first, and server entries whose deptId is already present
 * are dropped.
 */
package com.selroria.libmodulebridge.job;

import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.events.GetDeptsEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * describe : 获取本地 + 服务器的部门搜索
 */
public class GetDeptListJob extends ParamJob<ColligateSearchEvent.GetDeptListResult> {

  public GetDeptListJob(Object param) {
    super(param);
  }

  @Override protected ColligateSearchEvent.GetDeptListResult doExecute(Object param) throws Throwable {
    ColligateSearchEvent.GetDeptListParam searchParam = (ColligateSearchEvent.GetDeptListParam) param;
    List<GetDeptsEvent.DeptEntityWeb> departmentInfoList;

    // 本地 id 信息集合
    List<String> deptIdList = new ArrayList<>();
    // Ids are taken only from non-null local entries and are used to skip duplicates below.
    List<GetDeptsEvent.DeptEntityWeb> deptEntityWebs = searchParam.haveDeptList;
    if (deptEntityWebs != null && !deptEntityWebs.isEmpty()) {
      for (int i = 0; i < searchParam.haveDeptList.size(); i++) {
        GetDeptsEvent.DeptEntityWeb dept = searchParam.haveDeptList.get(i);
        if (dept != null) {
          deptIdList.add(dept.deptId);
        }
      }
    }

    // 获取服务器上的部门信息并与本地数据合并
    ColligateSearchEvent.GetDeptListResult result = GetDeptsJob.searchDepts(searchParam.searchKey);
    // The server search is done by GetDeptsJob.searchDepts, and its result object is what gets
    // returned.
    departmentInfoList = result.departmentInfoList;

    // The merge happens only when both sides are non-empty; otherwise the server list is returned
    // unchanged, so with no server matches the local list is left out. Example: local [A, B] and
    // server [B, C] give [A, B, C].
    if (!deptIdList.isEmpty() && departmentInfoList != null && !departmentInfoList.isEmpty()) {
      List<GetDeptsEvent.DeptEntityWeb> newDeptEntityWebs = new ArrayList<>();
      List<GetDeptsEvent.DeptEntityWeb> haveDeptEntityWebs = searchParam.haveDeptList;
      if (haveDeptEntityWebs != null && !haveDeptEntityWebs.isEmpty()) {
        newDeptEntityWebs.addAll(searchParam.haveDeptList);
      }
      for (GetDeptsEvent.DeptEntityWeb dept : departmentInfoList) {
        if (deptIdList.contains(dept.deptId)) {
          continue;
        }
        newDeptEntityWebs.add(dept);
      }
      result.departmentInfoList = newDeptEntityWebs;
    }
    return result;
  }
}
