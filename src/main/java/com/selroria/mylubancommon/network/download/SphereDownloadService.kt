/*
 * Retrofit API that fetches QR codes as raw response bodies; create() builds a Retrofit instance
 * from a server address looked up by key, the shared OkHttp client and a Gson converter.
 */
package com.selroria.mylubancommon.network.download

import com.selroria.lbcommon.business.rest.LbOKClient
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming

interface SphereDownloadService {

    /**
     * 下载设备的二维码
     */
    @GET("rest/device/loadQrcodeFlow/{deviceId}")
    @Streaming
    suspend fun downloadDeviceQRCode(@Path("deviceId") deviceId: String): Response<ResponseBody>

    /**
     * 下载电箱的二维码
     */
    @GET("electric-box/loadQrcodeFlow/{id}")
    @Streaming
    suspend fun downloadElectricBoxQRCode(@Path("id") id: String): Response<ResponseBody>

    /**
     * 下载巡检点二维码
     */
    @GET("routingInspectionPlan/detailRoutingPointQrcode/{id}")
    @Streaming
    suspend fun downloadPatrolQRCode(@Path("id") id: String): Response<ResponseBody>

    /**
     * 下载考试二维码
     */
    @POST("personmgr/exam/sync-export-qrcode")
    @Streaming
    suspend fun downloadExamQRCode(@Body param: GetExamQRCodeUrl): Response<ResponseBody>

    companion object {
        // Each call builds a new Retrofit instance and a new client.
        fun create(): SphereDownloadService {
            // The appended slash is needed because Retrofit requires a base URL ending in '/' to
            // resolve the relative paths above.
            val retrofit = Retrofit.Builder()
                .baseUrl(ServerAddrMgr.Instance().get("LubanSphere") + "/")
                .client(LbOKClient().okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit.create(SphereDownloadService::class.java)
        }
    }
}
