/*
 * Builds the upload API from a given Retrofit, then a manager that takes that API together with an
 * OkHttp client, so provideUploadService's result feeds provideUploadMgr.
 */
package network

import com.selroria.lib_common.network.upload.UploadMgrForQ
import com.selroria.lib_common.network.upload.UploadService
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * 文件上传：上传地址接口建在通用 Retrofit 上，上传管理器用它和 OkHttp 传文件。
 */
class UploadModule {

    fun provideUploadService(retrofit: Retrofit): UploadService {
        return retrofit.create(UploadService::class.java)
    }

    fun provideUploadMgr(okHttpClient: OkHttpClient, uploadService: UploadService): UploadMgrForQ {
        return UploadMgrForQ(okHttpClient, uploadService)
    }
}
