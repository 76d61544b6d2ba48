package com.selroria.lib_common.business.project

import androidx.annotation.Keep

/**
 * The stored model (or tree) file of a project.
 */
@Keep
data class ModelFileInfo(
    var fileUUID: String? = null
)
