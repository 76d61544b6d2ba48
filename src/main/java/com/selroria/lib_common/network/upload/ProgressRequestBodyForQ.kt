/*
 * Streams an already open okio Source of a caller-given size as an OkHttp request body. After each
 * flushed chunk, it reports the cumulative bytes sent.
 */
package com.selroria.lib_common.network.upload

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly

import okio.BufferedSink
import okio.Source

/**
 * 上传文件
 */
class ProgressRequestBodyForQ(
    private val source: Source,
    private val size: Long,
    private val contentType: String = "application/octet-stream",
    private val progress: ((Long) -> Unit)? = null
) : RequestBody() {
    override fun contentLength(): Long {
        // The caller's size is used as the length as given and is not compared with the bytes
        // actually read.
        return size
    }

    override fun contentType(): MediaType? {
        return contentType.toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        // The source is drained and closed during the first write, so each instance carries its
        // data only once.
        try {
            var total: Long = 0
            val buffSize = 2048L
            var len = source.read(sink.buffer, buffSize)

            while (len != -1L) {
                total += len
                sink.flush()
                // The callback runs synchronously inside writeTo, once per chunk, with the running
                // total.
                progress?.invoke(total)
                len = source.read(sink.buffer, buffSize)
            }
        } finally {
            source.closeQuietly()
        }
    }
}
