/*
 * Builds the download API from a given Retrofit, and the download manager takes the API that
 * provideDownloadService returns.
 */
package network

import com.selroria.lib_common.network.download.DownloadMgr
import com.selroria.lib_common.network.download.DownloadService
import retrofit2.Retrofit

/**
 * 文件下载：下载接口建在通用 Retrofit 上，下载管理器用该接口。
 */
class DownloadServiceModule {

    fun provideDownloadService(retrofit: Retrofit): DownloadService {
        return retrofit.create(DownloadService::class.java)
    }

    fun provideDownloadMgr(downloadService: DownloadService): DownloadMgr {
        return DownloadMgr(downloadService)
    }
}
