package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

/**
 * 网格下的构件: a component placed in a grid cell (gridHandle), as paged by
 * luban-misc/project/grid/component/page. type 0 is a row component, 1 a column component.
 */
@Keep
data class GridComponentInfo(
    var handle: String? = null,
    var gridHandle: String? = null,
    var floor: String? = null,
    var smallCategory: String? = null,
    var path: String? = null,
    var type: Int? = null
)
