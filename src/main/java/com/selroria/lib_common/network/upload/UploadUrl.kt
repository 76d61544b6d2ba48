/*
 * Mutable data holder for one file's upload fields; every field has a default, so it can be built
 * with no arguments.
 */
package com.selroria.lib_common.network.upload

import androidx.annotation.Keep

@Keep
data class UploadUrl(
    var fileMd5: String? = null,
    var finished: Boolean = false,
    var fileUUID: String? = null,
    var uploadUrls: List<String>? = null,
    var uploadMode: Int = 0,
    var fileSize: Long = 0L,
    var offset: Long = 0L
)
