/*
 * Builds cold flows of DownloadStatus that fetch a server document into the app's document cache,
 * resuming partial downloads; nothing runs until a collector starts the flow. Each entry point
 * derives the final path from the UUID and name through AppCacheManager and emits Success at once
 * if that file already exists. Otherwise it reads the temp file's length and sends it as a Range
 * header. It then passes the streamed body to readResponse, which appends to the temp file,
 * reports progress and moves the result into place. downloadByUuid first asks the server for URLs
 * and size; downloadByUrl takes them from the caller.
 */
package com.selroria.lib_common.network.download

import app.cache2.AppCacheManager
import com.blankj.utilcode.util.FileUtils
import kotlinx.coroutines.flow.flow
import java.io.File

class DownloadMgr constructor(private val downloadService: DownloadService) {

    /**
     * 下载文件。
     *
     * @param fileUUID 服务器文件资源的fileUUID.
     * @return 下载状态的Flow.
     */
    suspend fun downloadByUuid(
        fileUUID: String?,
        fileName: String? = null
    ) = flow<DownloadStatus> {
        // A null UUID emits one Fail with the default message and ends the flow before any path or
        // network work.
        if (null == fileUUID) {
            emitFail()
            return@flow
        }
        val finalFilePath = AppCacheManager.getDocFilePath(fileUUID, fileName ?: fileUUID)
        if (FileUtils.isFileExists(finalFilePath)) {
            emitSuccess(finalFilePath)
            return@flow
        }
        val tempFilePath = AppCacheManager.getDocTempPath(fileUUID)
        val tmpFile = File(tempFilePath)
        // The temp file's length is the resume offset, e.g. 4096 bytes on disk gives
        // "bytes=4096-"; readResponse measures the same file again and seeks there, so both must
        // use the same temp path.
        val downloadedSize =
            if (tmpFile.exists() && tmpFile.isFile) {
                tmpFile.length()
            } else 0L

        // No try surrounds this call, so a request failure propagates out of the flow to the
        // collector instead of becoming a Fail.
        val fileMetaInfos = downloadService.getDownloadURLs(ApplyDownloadUrlParam(listOf(fileUUID)))
        if (fileMetaInfos.isEmpty()) {
            emitFail("申请下载地址失败")
            return@flow
        }
        // Only the first meta entry and its first URL are used; a null or empty URL list fails.
        val downloadUrl = fileMetaInfos[0].downloadUrls?.firstOrNull() ?: run {
            emitFail()
            return@flow
        }

        val rangeValue = "bytes=$downloadedSize-"
        val resp = downloadService.download(rangeValue, downloadUrl)
        // Retrofit leaves body() null for non-2xx responses, so those become a generic Fail; the
        // first entry's fileSize is the total used for progress.
        resp.body()?.let {
            readResponse(it, tempFilePath, finalFilePath, fileMetaInfos[0].fileSize)
        } ?: emitFail()
    }

    suspend fun downloadByUrl(
        downloadUrl: String?,
        fileUUID: String?,
        fileName: String? = null,
        fileSize: Long = 0L
    ) = flow<DownloadStatus> {
        if (null == downloadUrl || null == fileUUID) {
            emitFail()
            return@flow
        }
        val destFilePath = AppCacheManager.getDocFilePath(fileUUID, fileName ?: fileUUID)
        if (FileUtils.isFileExists(destFilePath)) {
            emitSuccess(destFilePath)
            return@flow
        }
        val tempFilePath = AppCacheManager.getDocTempPath(fileUUID)
        val tmpFile = File(tempFilePath)
        val downloadedSize =
            if (tmpFile.exists() && tmpFile.isFile) {
                tmpFile.length()
            } else 0L

        val rangeValue = "bytes=$downloadedSize-"
        val resp = downloadService.download(rangeValue, downloadUrl)
        resp.body()?.let {
            // With the default fileSize of 0, readResponse emits no Progress, only Success or
            // Fail.
            readResponse(it, tempFilePath, destFilePath, fileSize)
        } ?: emitFail()
    }

}
