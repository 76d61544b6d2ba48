/*
 * Holds a form's content and id together, with no other logic.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class EditFormParam(
    // 表单内容
    var content: String? = null,
    // 表单 id
    var id: String? = null
)
