/*
 * Retrofit API for downloads: one call resolves UUIDs to file metadata with URLs, the other
 * streams a file from an absolute URL with an optional Range header.
 */
package com.selroria.lib_common.network.download

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService {

    @Headers("urlType: stable")
    @Streaming
    @GET
    suspend fun download(
        @Header("range") start:String?=null,
        @Url url: String
    ): Response<ResponseBody>

    @POST("pdscommon/rs/fileaddress/downloadURLs")
    suspend fun getDownloadURLs(@Body params: ApplyDownloadUrlParam): List<FileMetaInfo>
}
