/*
 * Named group of ElementVar entries with an optional tip; vars defaults to empty.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class TemplateGroup(
    var name: String? = null,
    var groupTip: String? = null,
    var vars: MutableList<ElementVar> = mutableListOf()
)
