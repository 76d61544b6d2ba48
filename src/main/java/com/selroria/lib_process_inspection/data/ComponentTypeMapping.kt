/*
 * Pairs an element id and its handle type with an inspection type; it is not Parcelable.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class ComponentTypeMapping(
    // 图元 id
    var id: String? = null,

    // 图元类型
    var handleType: String? = null,

    // 巡检(和验收通用)类型
    var mappingType: String? = null
)
