/*
 * Defines the three download outcomes, emit helpers for a status flow, and readResponse, which
 * turns a streamed body into a cached file. readResponse opens the temp file and seeks to its
 * current end. It copies the body in 20 KB chunks, emitting progress when a total size is known.
 * It closes both streams, then moves the temp file to the final path before emitting Success.
 * Every failure path emits a single Fail and returns.
 */
package com.selroria.lib_common.network.download

import com.blankj.utilcode.util.CloseUtils
import com.blankj.utilcode.util.FileUtils
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody
import java.io.File
import java.io.InputStream
import java.net.ConnectException
import java.io.RandomAccessFile

sealed class DownloadStatus {

    /**
     * progress is a truncated percentage of current over length.
     */
    class Progress(val current: Long, val length: Long, val progress: Int) : DownloadStatus()

    class Fail(val errMsg: String) : DownloadStatus()

    class Success(val filePath: String) : DownloadStatus()

}

suspend fun FlowCollector<DownloadStatus>.emitSuccess(finalFilePath: String) {
    emit(DownloadStatus.Success(finalFilePath))
}

suspend fun FlowCollector<DownloadStatus>.emitProgress(
        current: Long, length: Long, progress: Int
) {
    emit(DownloadStatus.Progress(current, length, progress))
}

suspend fun FlowCollector<DownloadStatus>.emitFail(errMsg: String = "下载失败") {
    emit(DownloadStatus.Fail(errMsg))
}

/**
 * A fileSize of 0 or less suppresses Progress events entirely.
 */
suspend fun FlowCollector<DownloadStatus>.readResponse(
        response: ResponseBody,
        tempFilePath: String, finalFilePath: String, fileSize: Long = 0L
) {
    try {
        val tempFile = File(tempFilePath)

        //local file size
        var localFileSize: Long = if (tempFile.exists() && tempFile.isFile) {
            tempFile.length()
        } else {
            0L
        }
        // Mode "rwd" writes each chunk's content synchronously to storage before write returns.
        val randomAccessFile = RandomAccessFile(tempFile, "rwd")

        //offset
        randomAccessFile.seek(localFileSize)
        val buffer = ByteArray(1024 * 20)

        var byteReadSize: Int
        var inputStream: InputStream? = null
        try {
            inputStream = response.byteStream()
            while (inputStream.read(buffer).also { byteReadSize = it } != -1) {
                randomAccessFile.write(buffer, 0, byteReadSize)
                // Example: resumed at 4096 bytes, after 20480 more bytes of 100000 total, current
                // is 24576 and progress is 24.
                if (fileSize > 0L) {
                    //total read size
                    localFileSize += byteReadSize.toLong()
                    emitProgress(
                            localFileSize, fileSize,
                            (100 * localFileSize.toDouble() / fileSize).toInt()
                    )
                }
            }
        } catch (e: Exception) {
            // Read or write errors emit a generic Fail and keep the temp file, so a later call
            // resumes from its length.
            emitFail()
            return
        } finally {
            // release the stream and the temp file handle
            CloseUtils.closeIOQuietly(inputStream, randomAccessFile)
        }
        // The move runs only after finally has closed the handles, so the whole temp file is
        // relocated.
        val result = FileUtils.move(tempFilePath, finalFilePath)
        if (!result) {
            emitFail()
            return
        }
        emitSuccess(finalFilePath)
    } catch (e: ConnectException) {
        emitFail("网络连接不可用")
    } catch (e: Exception) {
        emitFail(e.message ?: "服务器连接失败，请稍候再试")
    }
}
