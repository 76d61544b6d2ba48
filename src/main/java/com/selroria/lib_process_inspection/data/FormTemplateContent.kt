/*
 * Template id plus a list of groups that defaults to empty, not null.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class FormTemplateContent(
        var id: String? = null,
        var groups: MutableList<TemplateGroup> = mutableListOf()
)
