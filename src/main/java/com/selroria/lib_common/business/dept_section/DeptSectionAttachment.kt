/*
 * Nullable data holder describing one attachment by its uuid, file name and size.
 */
package com.selroria.lib_common.business.dept_section

import androidx.annotation.Keep

@Keep
data class DeptSectionAttachment(
    var uuid: String? = null,

    var fileName: String? = null,

    var fileSize: Int? = null
)
