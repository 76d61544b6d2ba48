/*
 * Writes a streamed response body into a temp file, resuming after any bytes it already holds,
 * then moves that file to the final path; progress states go to the flow collector chunk by chunk,
 * and in a normal run a single Fail or Success ends the sequence.
 */
@file:JvmName("DownloadStatusKt")

package com.selroria.mylubancommon.network.download

import com.blankj.utilcode.util.CloseUtils
import com.blankj.utilcode.util.FileUtils
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.ConnectException
import okhttp3.ResponseBody
import kotlinx.coroutines.flow.FlowCollector

/**
 * Buffer size of 20,480 bytes; each read fills at most this much, so each progress state covers at
 * most one buffer.
 */
private const val DOWNLOAD_SIZE: Int = 1024 * 20

suspend fun FlowCollector<in DownloadStatus>.emitSuccess(finalFilePath: String) {
    emit(DownloadStatus.Success(finalFilePath))
}

suspend fun FlowCollector<in DownloadStatus>.emitProgress(current: Long, length: Long, progress: Int) {
    emit(DownloadStatus.Progress(current, length, progress))
}

suspend fun FlowCollector<in DownloadStatus>.emitFail(errMsg: String = "下载失败") {
    emit(DownloadStatus.Fail(errMsg))
}

/**
 * 解析响应并生成文件
 */
suspend fun FlowCollector<in DownloadStatus>.readResponse(
    response: ResponseBody, tempFilePath: String, finalFilePath: String, fileSize: Long = 0,
) {
    try {
        val tempFile = File(tempFilePath)
        //已经下载的大小
        var downloadedSize = if (tempFile.exists() && tempFile.isFile) {
            tempFile.length()
        } else {
            0L
        }
        val randomAccessFile = RandomAccessFile(tempFile, "rwd")
        // Seeking to the existing length makes new bytes go after those already on disk instead of
        // overwriting them.
        randomAccessFile.seek(downloadedSize)
        //开始读操作
        val byte = ByteArray(DOWNLOAD_SIZE)
        var inputStream: InputStream? = null
        try {
            inputStream = response.byteStream()
            var len: Int
            while (inputStream.read(byte).also { len = it } != -1) {
                //写文件
                randomAccessFile.write(byte, 0, len)
                //下载进度记录
                if (fileSize > 0) {
                    // Progress is counted only when fileSize is positive, so the default 0 sends
                    // none; the count includes bytes resumed from disk, e.g. 40,000 on disk,
                    // fileSize 100,000 and one 20,480-byte read give 60,480 and progress 60.
                    downloadedSize += len.toLong()
                    //下载进度 发出状态
                    val progress = (downloadedSize * 100.0 / fileSize).toInt()
                    //发出下载进度
                    emitProgress(downloadedSize, fileSize, progress)
                }
            }
        } catch (e: Exception) {
            //发出失败状态
            emitFail()
            return
        } finally {
            // Both streams are closed here even after a failure, before the move below runs.
            CloseUtils.closeIOQuietly(inputStream, randomAccessFile)
        }
    } catch (e: ConnectException) {
        emitFail("网络连接不可用")
        return
    } catch (e: Exception) {
        // These outer handlers cover failures outside the read loop, such as opening the temp
        // file.
        emitFail(e.message ?: "服务器连接失败，请稍候再试")
        return
    }

    //下载完毕后 将临时文件写到最终路径
    val copyFileSuccess = FileUtils.move(tempFilePath, finalFilePath)
    if (!copyFileSuccess) {
        //发出失败状态
        emitFail()
        return
    }

    //下载成功
    emitSuccess(finalFilePath)
}
