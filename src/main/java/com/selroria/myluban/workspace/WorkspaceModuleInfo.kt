/*
 * One workbench module from the list endpoint, with all fields nullable.
 */
package com.selroria.myluban.workspace

import androidx.annotation.Keep

@Keep
data class WorkspaceModuleInfo(
    var moduleName: String? = null,
    var moduleType: String? = null,
    var undealNum: Int? = null,
)
