/*
 * Process instance ids, form name and numeric status, all nullable.
 */
package com.selroria.lib_lbim.data

import androidx.annotation.Keep

@Keep
data class ProcessInstance(
    var id: Int? = null,
    var instanceId: Int? = null,
    var formName: String? = null,
    var status: Int? = null,
)
