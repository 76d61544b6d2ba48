/*
 * Uploads local files in one batch. Each file is hashed to MD5, the server is asked through
 * UploadService for one entry per hash, and files it already holds are reused by their returned
 * fileUUID. The rest are posted as multipart requests through OkHttp in parallel coroutines.
 * batchUpload drives the flow: batchUploadUrl pairs each input with its server entry, then upload
 * and generateRequest send a single file. Results are keyed by the input UploadFileInfo, and any
 * missing result makes the whole batch throw ServerErrorException.
 */
package com.selroria.lib_common.network.upload

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.UriUtils
import com.selroria.lib_basic.network.exception.ServerErrorException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.Locale

class UploadMgr(private val client: OkHttpClient, private val uploadService: UploadService) {

    // TODO 只接受本地文件路径
    suspend fun batchUpload(localFilePaths: List<UploadFileInfo>): Map<UploadFileInfo, UploadResultInfo> {
        val resultMap = mutableMapOf<UploadFileInfo, UploadResultInfo>()
        withContext(Dispatchers.IO) {
            // 批量获取上传地址
            val uploadUrlMap = async {
                batchUploadUrl(localFilePaths)
            }.await()
            // 判断服务器返回的数据
            if (localFilePaths.distinct().size != uploadUrlMap.size) {
                throw ServerErrorException("申请上传地址失败")
            }
            // 已存在的fileUUid
            val pendingUploadMap = mutableMapOf<UploadFileInfo, UploadUrl>()
            for (entry in uploadUrlMap) {
                // An entry with a fileUUID is already stored, so its result is recorded directly
                // without uploading; a missing MD5 becomes "".
                if (entry.value.fileUUID.isNullOrEmpty()) {
                    pendingUploadMap[entry.key] = entry.value
                } else {
                    resultMap[entry.key] = UploadResultInfo(entry.value.fileUUID!!, entry.value.fileMd5
                            ?: "")
                }
            }
            // 需要上传的文件
            val runningUploads =
                    mutableListOf<Triple<UploadFileInfo, String, Deferred<String?>>>()
            for (entry in pendingUploadMap) {
                // All uploads start here before any is awaited below, so they run concurrently.
                val uploadDeferred = async {
                    upload(entry.key.filePath, entry.value)
                }
                runningUploads.add(
                        Triple(
                                entry.key,
                                entry.value.fileMd5 ?: "",
                                uploadDeferred
                        )
                )
            }
            for (entry in runningUploads) {
                // A null result (no URL or a non-200 response) leaves that input out of resultMap,
                // which the size check below turns into an exception.
                val result = entry.third.await()
                if (result != null) {
                    resultMap[entry.first] = UploadResultInfo(result, entry.second)
                }
            }
            if (localFilePaths.distinct().size != resultMap.size) {
                throw ServerErrorException("上传文件失败")
            }
        }
        return resultMap
    }

    suspend fun batchUploadUrl(localFilePaths: List<UploadFileInfo>): Map<UploadFileInfo, UploadUrl> {
        val uploadLists = mutableListOf<UploadInfo>()
        val pathMd5Map = mutableMapOf<String, MutableList<UploadFileInfo>>()
        for (path in localFilePaths) {
            val fileMd5 = if (path.uri != null) {
                // For a uri input the hash is taken from the file resolved from the uri, while the
                // name and length added below still come from filePath.
                EncryptUtils.encryptMD5File2String(UriUtils.uri2File(path.uri)).lowercase(Locale.CHINESE)
            } else {
                EncryptUtils.encryptMD5File2String(path.filePath).lowercase(Locale.CHINESE)
            }
            uploadLists.add(UploadInfo(fileMd5, FileUtils.getFileName(path.filePath), listOf(0), FileUtils.getFileLength(path.filePath)))
            // Files are matched back by MD5, so inputs with identical content share one key,
            // and each of them is given the server's entry for that key.
            pathMd5Map.getOrPut(fileMd5) { mutableListOf() }.add(path)
        }
        // 获取上传地址
        val uploadListResult = uploadService.upload(uploadLists) ?: mutableListOf()
        return uploadListResult
                .filterNotNull()
                // 检查服务器返回数据
                .filter {
                    // An entry is kept only if its MD5 matches a local file and it carries either
                    // a fileUUID or at least one upload URL.
                    it.fileMd5.isNullOrEmpty().not() && pathMd5Map.containsKey(it.fileMd5!!)
                            && (it.fileUUID.isNullOrEmpty().not() || it.uploadUrls.isNullOrEmpty().not())
                }
                .flatMap { url -> pathMd5Map.getValue(url.fileMd5!!).map { it to url } }
                .toMap()
    }

    /**
     * Blocking call that uses only the first upload URL. It returns the response body on HTTP 200
     * and null otherwise.
     */
    fun upload(filePath: String, uploadUrl: UploadUrl): String? {
        val response = client.newCall(generateRequest(filePath, uploadUrl.uploadUrls?.get(0) ?: return null)).execute()
        var result: String? = null
        if (response.code == 200) {
            result = response.body?.string()
        }
        response.close()
        return result
    }

    private fun generateRequest(filePath: String, uploadUrl: String): Request {
        val fileBody = ProgressRequestBody(File(filePath))
        // The header value goes through encodeHeadInfo so that non-ASCII file names stay within
        // the printable ASCII that OkHttp accepts in header values.
        val fileHeaders = Headers.headersOf("Content-Disposition", encodeHeadInfo("form-data;name=file;filename=${FileUtils.getFileName(filePath)}"))
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM).addPart(fileHeaders, fileBody).build()
        return Request.Builder().url(uploadUrl).post(multipartBody).build()
    }

    private fun encodeHeadInfo(headInfo: String): String {
        if (headInfo.isEmpty()) return ""
        val buffer = StringBuffer()
        for (element in headInfo) {
            if (element.code > 0x1f && element.code < 0x7f) {
                buffer.append(element)
            } else {
                val code = String.format("\\u%04x", element.code)
                buffer.append(code)
            }
        }
        return buffer.toString()
    }
}
