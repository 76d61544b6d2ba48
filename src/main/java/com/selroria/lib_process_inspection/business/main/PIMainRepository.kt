/*
 * Wraps the department, section, project and inspection-statistics network calls for the process
 * inspection page, turning null response data into empty lists or default objects. The getLast
 * helpers match an id remembered in LastFloorStore against a list the caller has already loaded,
 * so each list must be fetched first. getPISetting also writes the tree type into the shared
 * CurrentSelection.
 */
package com.selroria.lib_process_inspection.business.main

import com.selroria.lib_common.business.dept_section.DeptInfo
import com.selroria.lib_common.business.dept_section.DeptSectionApi
import com.selroria.lib_common.business.dept_section.SectionInfo
import com.selroria.lib_common.business.project.ProjectApi
import com.selroria.lib_common.business.project.ProjectInfo
import com.selroria.lib_common.business.project.ProjectPageParam
import com.selroria.lib_process_inspection.api.PIApi
import com.selroria.lib_process_inspection.data.PIStatisticsParam
import com.selroria.lib_process_inspection.data.ProcedureStatisticsInfo
import com.selroria.lib_process_inspection.data.TodoCount
import app.selection.CurrentSelection
import app.selection.TreeType
import cache.LastFloorStore

/**
 * 过程检查页面数据层
 */
class PIMainRepository(
    private val deptSectionApi: DeptSectionApi,
    private val projectApi: ProjectApi,
    private val piApi: PIApi
) {

    suspend fun getDepts(): List<DeptInfo> {
        return deptSectionApi.getDepts().data?.toMutableList() ?: emptyList()
    }

    /**
     * 获取最后一次选择的部门信息
     */
    fun getLastDeptInfo(list: List<DeptInfo>): DeptInfo? {
        val info = LastFloorStore.getLastDeptId()?.let { deptId ->
            list.find { it.id == deptId }
        }
        // Falls back to the first department when no id is saved or the saved one is no longer in
        // the list; returns null only for an empty list.
        return if (info != null) info else list.firstOrNull()
    }

    suspend fun getSections(deptId: String): List<SectionInfo> {
        return deptSectionApi.getSections(deptId).data?.toMutableList() ?: emptyList()
    }

    fun getLastSectionInfo(list: List<SectionInfo>): SectionInfo? {
        val info = LastFloorStore.getLastSectionId()?.let { sectionId ->
            list.find { it.id == sectionId }
        }
        return if (info != null) info else list.firstOrNull()
    }

    /**
     * 获取项目列表
     */
    suspend fun getProjects(param: ProjectPageParam): List<ProjectInfo> {
        return projectApi.getProjectList(param).data?.items?.toMutableList() ?: emptyList()
    }

    /**
     * 获取最后一次选择的项目信息
     */
    fun getLastProjectInfo(list: List<ProjectInfo>): ProjectInfo? {
        // A stored ppid of 0 counts as no saved project, so the search is skipped and the first
        // project is returned.
        val info = LastFloorStore.getLastProjectPpid().let { ppid ->
            if (ppid == 0) null else ppid
        }?.let { ppid ->
            list.find { it.ppid == ppid }
        }
        return if (info != null) info else list.firstOrNull()
    }

    suspend fun getTodoCount(param: PIStatisticsParam): TodoCount {
        return piApi.getTodoCount(param).data ?: TodoCount()
    }

    /**
     * 获取统计数量信息
     */
    suspend fun getProcedureStatisticsInfo(param: PIStatisticsParam): ProcedureStatisticsInfo {
        return piApi.getProcedureStatisticsInfo(param).data ?: ProcedureStatisticsInfo()
    }

    suspend fun getPISetting(deptId: String): Int {
        // When data or treeType is null, returns 0 and leaves CurrentSelection unchanged.
        val treeType = piApi.getPISetting(deptId).data?.treeType ?: return 0
        // 如果是EBS系统配置
        if (treeType == 2) {
            // Only treeType 2 selects EBS; any other value, such as 1 or 0, selects WBS.
            CurrentSelection.setTreeType(TreeType.EBS)
        } else {
            CurrentSelection.setTreeType(TreeType.WBS)
        }
        return treeType
    }


}
