/*
 * Describes an upload by MD5, name and modes. The size defaults to -1 and fast-upload checking
 * defaults to on.
 */
package com.selroria.lib_common.network.upload

import androidx.annotation.Keep

@Keep
data class UploadInfo(
        var fileMd5: String,
        var fileName: String,
        var suportModes: List<Int>,
        var fileSize: Long = -1L,
        var isBPUpload: Boolean = false,
        var isCheckFastUpload: Boolean = true
)
