package com.selroria.lib_person.bean

import androidx.annotation.Keep

/**
 * An org from rs/org/list: type 2 marks a project, deptDataType picks its icon (1 房建, 2 基建).
 * The id comes first, so DeptInfo(projectId) names a project by its id alone.
 */
@Keep
data class DeptInfo(
    var id: String? = null,
    var name: String? = null,
    var type: Int? = null,
    var deptDataType: Int? = null,
)
