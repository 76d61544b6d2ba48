/*
 * Thin suspend wrappers that give PIApi calls default arguments. Each forwards straight to the
 * matching PIApi call and returns its ServerResponse unchanged.
 */
package com.selroria.lib_process_inspection.api

import com.selroria.lib_basic.network.response.ServerResponse
import com.selroria.lib_common.network.data.CommonPageResult
import com.selroria.lib_process_inspection.data.Component
import com.selroria.lib_process_inspection.data.GridComponentInfo
import com.selroria.lib_process_inspection.data.GridInfo

/**
 * Calls of PIApi under the names the repositories use, with the paging and type values left at
 * the interface's defaults.
 */
suspend fun PIApi.pageGridListDefaults(
    projectIds: List<String>,
    unitIds: List<String>,
    ppids: List<String>,
    pageIndex: Int = 1,
    pageSize: Int = 1,
): ServerResponse<CommonPageResult<GridInfo>> =
    pageGridList(projectIds, unitIds, ppids, pageIndex, pageSize)

/**
 * Same defaults as pageGridListDefaults: with only the id lists given, the request is for page 1
 * with a page size of 1.
 */
suspend fun PIApi.pageGridComponentListDefaults(
    projectIds: List<String>,
    unitIds: List<String>,
    ppids: List<String>,
    pageIndex: Int = 1,
    pageSize: Int = 1,
): ServerResponse<CommonPageResult<GridComponentInfo>> =
    pageGridComponentList(projectIds, unitIds, ppids, pageIndex, pageSize)

/**
 * The first three arguments go by position, while rentaTroStatus is passed by name, so any other
 * parameters of getRelatedComponentList keep their own defaults. Leaving rentaTroStatus out sends
 * null.
 */
suspend fun PIApi.getRelatedComponentListDefaults(
    wbsId: String,
    centerProcedureId: String,
    ppid: Int,
    rentaTroStatus: String? = null,
): ServerResponse<CommonPageResult<Component>> =
    getRelatedComponentList(wbsId, centerProcedureId, ppid, rentaTroStatus = rentaTroStatus)
