/*
 * Uploads a batch of files in two phases. First it sends each file's MD5, name and size to
 * UploadService, which answers per MD5 with either an existing file UUID or upload URLs. Then it
 * posts each file that still needs uploading as a multipart request through the OkHttpClient.
 * batchUpload drives both phases on Dispatchers.IO, matches server entries back to local files by
 * MD5, and returns a UUID and MD5 per input file in input order. It throws ServerErrorException if
 * any file ends without a result.
 */
package com.selroria.lib_common.network.upload

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ActivityUtils
import com.selroria.lib_basic.network.exception.ServerErrorException
import md5.FileMd5Utils
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.source

class UploadMgrForQ(private val client: OkHttpClient, private val uploadService: UploadService) {

    suspend fun batchUpload(localFilePaths: List<UploadFileInfo>): Map<UploadFileInfo, UploadResultInfo> {
        val result = linkedMapOf<UploadFileInfo, UploadResultInfo>()
        if (localFilePaths.isEmpty()) return result
        withContext(Dispatchers.IO) {
            // 1、申请上传地址
            val batchUploadUrlResult = async { batchUploadUrl(localFilePaths) }
            // 如果缺少上传地址则直接抛出异常，上传流程走不下去
            localFilePaths.forEach { if (!batchUploadUrlResult.await().containsKey(it)) throw ServerErrorException("申请上传地址失败") }

            // 2、区分待上传地址跟已上传地址
            val needUploadMap =
                linkedMapOf<UploadFileInfo, UploadUrl>()
            batchUploadUrlResult.await().forEach {
                val fileUUID = it.value.fileUUID
                // A non-empty fileUUID means the server already holds this content, so its UUID is
                // reused and nothing is uploaded.
                if (fileUUID.isNullOrEmpty()) {
                    needUploadMap[it.key] = it.value
                } else {
                    result[it.key] = UploadResultInfo(it.value.fileUUID?:"", it.value.fileMd5?:"")
                }
            }
            // 3、上传待上传地址
            val uploadDeferred = needUploadMap.map {
                // The MD5 is captured here because upload returns only the response body. Each
                // upload is its own async child of the withContext scope, so the uploads run
                // concurrently and a thrown exception cancels the rest.
                Triple(it.key, it.value.fileMd5?:"", async { upload(it.key, it.value) })
            }

            // 4、组装上传结果
            uploadDeferred.forEach {
                val uuid = it.third.await()
                // A null result, from a non-200 response or no URL, leaves the file out, and the
                // check below then fails the batch.
                if (uuid != null) {
                    result[it.first] = UploadResultInfo(uuid, it.second)
                }
            }
            // 5、双重兜底，校验上传的文件是否全部返回正确的uuid
            localFilePaths.forEach { if (!result.containsKey(it)) throw ServerErrorException("申请上传地址失败") }
        }
        return result
    }

    private suspend fun batchUploadUrl(localFiles: List<UploadFileInfo>): Map<UploadFileInfo, UploadUrl> {
        val uploads = mutableListOf<UploadInfo>()
        // 本地的文件md5值，用于跟接口返回结果取交集
        val localFileMd5Map = linkedMapOf<UploadFileInfo, String>()

        localFiles.forEach {
            // A null uri hash becomes an empty string, which the filter below drops, so that file
            // gets no upload URL.
            val md5 = it.uri?.let { uri -> FileMd5Utils.getUriMd5(uri) ?: "" }
                ?: EncryptUtils.encryptMD5File2String(it.filePath).lowercase(Locale.CHINESE)
            val fileSize = FileUtils.getFileLength(it.filePath)
            val fileName = FileUtils.getFileName(it.filePath)
            uploads.add(
                UploadInfo(
                    md5,
                    fileName,
                    listOf(0),
                    fileSize
                )
            )
            localFileMd5Map[it] = md5
        }

        // An entry is kept only if its MD5 is non-empty and belongs to a local file, and it
        // carries a UUID or a URL. associateBy keeps the last entry per MD5, so local files with
        // identical content share one UploadUrl.
        val uploadUrls = (uploadService.upload(uploads) ?: mutableListOf())
            .filterNotNull()
            .filter { localFileMd5Map.values.contains(it.fileMd5) && !it.fileMd5.isNullOrEmpty() && (!it.fileUUID.isNullOrEmpty() || !it.uploadUrls.isNullOrEmpty()) }
            .associateBy { it.fileMd5!! }
        val map = linkedMapOf<UploadFileInfo, UploadUrl>()
        localFileMd5Map.forEach {
            if (uploadUrls.containsKey(it.value)) {
                map[it.key] = uploadUrls[it.value] as UploadUrl
            }
        }
        return map
    }

    private fun upload(uploadFileInfo: UploadFileInfo, uploadUrl: UploadUrl): String? {
        // Only the first URL is used.
        val url = uploadUrl.uploadUrls?.get(0) ?: return null
        val call = client.newCall(generateRequest(uploadFileInfo, url, uploadUrl.fileSize))

        val response = call.execute()
        // On 200 the body text is taken as the file UUID, and string() also closes the body.
        if (response.code == 200) {
            return response.body?.string()
        }
        response.close()
        return null
    }

    private fun generateRequest(
        uploadFileInfo: UploadFileInfo,
        uploadUrl: String,
        fileSize: Long
    ): Request {
        val requestBody = if (uploadFileInfo.uri != null) {
            // A uri is read through the top activity's ContentResolver, and a null stream fails
            // the request with an exception.
            val inputStream = uploadFileInfo.uri?.let { ActivityUtils.getTopActivity().contentResolver.openInputStream(it) }
            val source = inputStream?.source()?:throw Exception("文件异常")
            ProgressRequestBodyForQ(
                source,
                fileSize
            )
        } else {
            ProgressRequestBody(File(uploadFileInfo.filePath))
        }
        // The part's filename comes from filePath even when the content is read from a uri.
        val encodeFileName = encodeHeadInfo("form-data;name=file;filename=${FileUtils.getFileName(uploadFileInfo.filePath)}")
        val headers = Headers.headersOf("Content-Disposition", encodeFileName)


        val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addPart(headers, requestBody)
            .build()
        return Request.Builder().url(uploadUrl)
            .post(multipartBodyBuilder)
            .addHeader("urlType", "stable")
            .build()
    }

    private fun encodeHeadInfo(headInfo: String): String {
        if (headInfo.isEmpty()) {
            return ""
        } else {
            val stringBuffer = StringBuffer()

            for (element in headInfo) {
                if (element.code > 31 && element.code < 127) {
                    stringBuffer.append(element)
                } else {
                    val code =
                        String.format("\\u" + "%04x", element.code)
                    stringBuffer.append(code)
                }
            }

            return stringBuffer.toString()
        }
    }

}
