/*
 * Request data for adding a batch inspection, with every field nullable and defaulting to null.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class AddBatchParam(
    //巡检名称
    var name: String? = null,
    //工序id
    var ppId: Int? = null,
    //wbs信息
    var wbs: WbsBasicInfo? = null,
    //选中的构建
    var components: List<Component>? = null,
    //附加的信息
    var additional: Additional? = null
)
