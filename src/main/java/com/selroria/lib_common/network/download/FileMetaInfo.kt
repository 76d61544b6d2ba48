/*
 * Mutable holder for one file's download metadata; every field defaults to null except fileSize,
 * which defaults to zero.
 */
package com.selroria.lib_common.network.download

import androidx.annotation.Keep

@Keep
data class FileMetaInfo(
        var downloadUrls: List<String>? = null,
        var fileMD5: String? = null,
        var fileSize: Long = 0,
        var fileName: String? = null,
        var fileUUID: String? = null,
)
