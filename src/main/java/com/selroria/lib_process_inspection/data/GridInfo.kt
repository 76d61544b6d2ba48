package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

/**
 * 轴网格（网格）信息: one cell of the project's grid, as paged by luban-misc/project/grid/page.
 * path is "楼层☎…☎名称"; originHandle is the handle the graph engine knows the cell by.
 */
@Keep
data class GridInfo(
    var handle: String? = null,
    var originHandle: String? = null,
    var name: String? = null,
    var path: String? = null
)
