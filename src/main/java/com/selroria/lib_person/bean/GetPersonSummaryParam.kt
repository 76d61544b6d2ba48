/*
 * Plain request parameters pairing an optional department id with a part id.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class GetPersonSummaryParam(
    var deptId: String? = null,
    var partId: String? = null
)
