/*
 * Uploads a file's bytes as an OkHttp request body. After each chunk is flushed, it reports the
 * running byte count to an optional callback.
 */
package com.selroria.lib_common.network.upload

import java.io.File

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly

import okio.BufferedSink
import okio.Source
import okio.source

class ProgressRequestBody(
    private val file: File,
    private val contentType: String = "application/octet-stream",
    private val progress: ((Long) -> Unit)? = null
) : RequestBody() {
    override fun contentLength(): Long {
        return file.length()
    }

    override fun contentType(): MediaType? {
        // A content type string that cannot be parsed gives a null media type.
        return contentType.toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        val source: Source = file.source()
        try {
        var total: Long = 0
        val buffSize = 2048L
        // Reads up to 2048 bytes at a time straight into the sink's buffer, and -1 marks the end
        // of the file. If each read fills its chunk, a 5000-byte file reports 2048, 4096, then
        // 5000.
        var len = source.read(sink.buffer, buffSize)

        while (len != -1L) {
            total += len
            sink.flush()
            progress?.invoke(total)
            len = source.read(sink.buffer, buffSize)
        }
        } finally {
            // The file source is closed even when a read, a flush or the callback throws.
            source.closeQuietly()
        }
    }
}
