/*
 * Pairs a file path with an optional Uri for the file to upload.
 */
package com.selroria.lib_common.network.upload

import android.net.Uri

data class UploadFileInfo(
    var filePath: String,
    var uri: Uri? = null
)
