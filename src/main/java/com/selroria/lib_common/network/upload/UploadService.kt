package com.selroria.lib_common.network.upload

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * description: 上传接口
 */
interface UploadService {
    // 批量接口
    @POST("pdscommon/rs/fileaddress/applyUploadUrlEx")
    suspend fun upload(@Body params: List<UploadInfo>?): List<UploadUrl>?
}
