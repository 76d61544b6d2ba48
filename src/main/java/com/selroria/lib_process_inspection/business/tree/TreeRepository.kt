/*
 * TreeRepository wraps PIApi calls for WBS trees, EBS trees, procedure templates, statuses and
 * deletes. Each getter takes the response's data and turns it into a list. It returns an empty
 * list when that data is null. Two calls read the department, section or project from
 * CurrentSelection instead of taking them as parameters.
 */
package com.selroria.lib_process_inspection.business.tree

import com.selroria.lib_process_inspection.api.PIApi
import com.selroria.lib_process_inspection.data.Component
import com.selroria.lib_process_inspection.data.EBSTreeItem
import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.data.Status
import com.selroria.lib_process_inspection.data.StatusByWBSParam
import com.selroria.lib_process_inspection.data.WBSTreeItem
import app.selection.CurrentSelection

//使用repository聚合数据
class TreeRepository(private val piApi: PIApi) {

  //获取WBS列表
  suspend fun getWBSTree(deptId: String?, sectionId: String? = null, parentId: String? = null): List<WBSTreeItem> {
    // A null data field gives an empty list rather than null.
    return piApi.getWBSTree(deptId, sectionId, parentId).data?.toList() ?: emptyList()
  }

  //根据WBS筛选数据
  suspend fun getProcedureTemplateByWBS(deptId: String?, wbsId: String?, sectionId: String? = null): List<ProcedureDetail> {
    // The result is empty if either data or its procedure list is null.
    return piApi.getProcedureTemplateByWBS(deptId, wbsId, sectionId).data?.procedureSettingResponseList?.toList()
      ?: emptyList()
  }

  //根据WBS获取状态
  suspend fun statusByWBS(param: List<StatusByWBSParam>?): List<Status> {
    return piApi.statusByWBS(param).data?.result?.toList() ?: emptyList()
  }

  //根据WBS，删除
  suspend fun deleteByWBS(wbsId: String?) {
    // The API response is discarded, so callers get no result back.
    piApi.deleteByWBS(wbsId)
  }

  //返回全部的ebs

  suspend fun getFullEbsTree(deptId: String?, ppid: Int, sectionId: String? = null): List<EBSTreeItem> {
    return piApi.getFullEbsTree(deptId, ppid, sectionId).data?.toList() ?: emptyList()
  }

  //获取parentPath下的ebs

  suspend fun getEbsTree(deptId: String?, ppid: Int, sectionId: String? = null, parentPath: String? = null): List<EBSTreeItem> {
    // Unlike getFullEbsTree, this call passes parentPath to scope the EBS items it returns.
    return piApi.getEbsTree(deptId, ppid, sectionId, parentPath).data?.toList() ?: emptyList()
  }

  //根据EBS获取过程模板
  suspend fun getProcedureTemplateByEBS(handleType: String?): List<ProcedureDetail> {
    // Only the first element of data is used. The department id falls back to an empty id when
    // none is selected.
    return piApi.getProcedureTemplateByEBS(CurrentSelection.dept?.id
      ?: "", CurrentSelection.section?.id, handleType).data?.firstOrNull()?.procedureSettingResponseList?.toList()
      ?: emptyList()
  }

  //根据构件删除
  suspend fun deleteByComponent(components: List<Component>?) {
    // The project ppid falls back to 0 when no project is selected.
    piApi.deleteByComponent(components, CurrentSelection.project?.ppid ?: 0)
  }

}
