/*
 * Wraps PIApi and ProjectApi calls for project, grid and component data, and returns plain values
 * instead of response wrappers. Every list lookup except getGridName falls back to an empty list
 * when the response has no data. getModelUuidByPpid and getGridName throw ServerErrorException
 * instead. The class holds no state beyond the two injected APIs, so its methods can be called in
 * any order.
 */
package com.selroria.lib_process_inspection.business.grid

import com.selroria.lib_basic.network.exception.ServerErrorException
import com.selroria.lib_common.business.project.ProjectApi
import com.selroria.lib_process_inspection.api.PIApi
import com.selroria.lib_process_inspection.api.getRelatedComponentListDefaults
import com.selroria.lib_process_inspection.api.pageGridComponentListDefaults
import com.selroria.lib_process_inspection.api.pageGridListDefaults
import com.selroria.lib_process_inspection.data.Component
import com.selroria.lib_process_inspection.data.ComponentTypeMapping
import com.selroria.lib_process_inspection.data.GridComponentInfo
import com.selroria.lib_process_inspection.data.GridInfo
import com.selroria.lib_process_inspection.data.GridPathHandle

class GridGraphRepository(
    private val piApi: PIApi,
    private val projectApi: ProjectApi
) {
    suspend fun getModelUuidByPpid(ppid: Int): String {
        // A null at any step (no project info, no model info or no fileUUID) raises
        // ServerErrorException rather than returning null.
        return projectApi.getProjectInfoByPpid(ppid)?.modelInfo?.fileUUID
            ?: throw ServerErrorException("服务器连接失败，请稍候再试")
    }

    suspend fun getFullGridList(projectId: String, sectionId: String?, ppid: Int): List<GridInfo> {
        // A null or blank sectionId sends an empty unitIds list, and ppid goes out as its string
        // form, so 12 becomes "12".
        return piApi.pageGridListDefaults(
            projectIds = listOf(projectId),
            unitIds = sectionId?.takeIf { it.isNotBlank() }?.let { listOf(it) }.orEmpty(),
            ppids = listOf(ppid.toString()),
            // 一次取全部数据，不分页
            pageSize = Int.MAX_VALUE
        ).data?.result ?: emptyList()
    }

    suspend fun getFullGridComponentList(
        projectId: String,
        sectionId: String?,
        ppid: Int
    ): List<GridComponentInfo> {
        // Filters sectionId the same way as getFullGridList: "" or "  " gives an empty unitIds
        // list, and "A1" gives listOf("A1").
        return piApi.pageGridComponentListDefaults(
            projectIds = listOf(projectId),
            unitIds = sectionId?.takeIf { it.isNotBlank() }?.let { listOf(it) }.orEmpty(),
            ppids = listOf(ppid.toString()),
            // 一次取全部数据，不分页
            pageSize = Int.MAX_VALUE
        ).data?.result ?: emptyList()
    }

    suspend fun getRelatedComponentList(
        wbsId: String,
        centerProcedureId: String,
        ppid: Int,
        rentaTroStatus: String? = null
    ): List<Component> {
        // Unlike the two page calls, ppid is passed as an Int, and rentaTroStatus is forwarded
        // unchanged, null by default.
        return piApi.getRelatedComponentListDefaults(
            wbsId = wbsId,
            centerProcedureId = centerProcedureId,
            ppid = ppid,
            rentaTroStatus = rentaTroStatus
        ).data?.result ?: emptyList()
    }

    /**
     * 获取工序绑定的构件类型列表
     */
    suspend fun getBindComponentTypeList(procedureTemplateId: String): List<String> {
        return piApi.getBindComponentTypeList(procedureTemplateId).data ?: emptyList()
    }
    suspend fun getGridName(param: List<GridPathHandle>): String {
        val names = piApi.getGridName(param).data
        // A null name list and an empty one are both treated as a server failure.
        if (names.isNullOrEmpty()) {
            throw ServerErrorException("服务器连接失败，请稍候再试")
        }
        // Names are joined with semicolons, so ["A", "B"] returns "A;B".
        return names.joinToString(";")
    }


    /**
     * 获取分部构件对照
     */
    suspend fun getComponentTypeMapping(deptId: String): List<ComponentTypeMapping> {
        return piApi.getComponentTypeMapping(deptId).data ?: emptyList()
    }
}
