package imageloader

import com.selroria.lib_common.network.download.ApplyDownloadUrlParam
import com.selroria.lib_common.network.download.DownloadService
import imagedata.UUIDData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import m0.e_2
import n0.d_2
import n0.n_2
import o0.a_2
import okhttp3.ResponseBody
import okio.buffer
import app.media.source.g_2
import app.media.source.h_2
import app.media.source.l_2
import u0.m_2

/**
 * Loads an image by its UUID: from the disk cache if present, otherwise
 * by resolving a download URL and fetching it over the network.
 */
class UUIDFetcher(
    private val uuid: UUIDData,
    private val options: m_2,
    private val diskCache: a_2
) : h_2 {

    /**
     * Built on first download, so cache hits never create the service.
     */
    private val downloadService: Lazy<DownloadService> = lazy {
        gd.b_2.a(
            options.g(),
            ServiceProvider::class.java
        )
            .getService()
    }

    override suspend fun a(): g_2? {
        // A cache hit is served from disk and skips the network entirely.
        val snapshot = getCachedSnapshot()
        return if (snapshot != null) {
            l_2(snapshot.toImageSource(), null, d_2.DISK)
        } else {
            download()
        }
    }

    private fun getDownloadService(): DownloadService = downloadService.value

    private suspend fun download(): l_2? = withContext(Dispatchers.IO) {
        try {
            val downloadUrls = getDownloadService().run {
                getDownloadURLs(ApplyDownloadUrlParam(ids = listOf(uuid.uuid)))
            }
            // Only the first URL of the first result is used; empty or missing lists give null,
            // not an error.
            if (downloadUrls.isNullOrEmpty()) return@withContext null
            val metaInfo = downloadUrls.getOrNull(0)
            val urls = metaInfo?.downloadUrls
            if (urls.isNullOrEmpty()) return@withContext null
            val url = urls[0]
            val response = getDownloadService().download(url = url)
            response.body()?.run {
                val editor = writeToDiskCache(this)
                // If no cache entry could be written, the image is read straight from the response
                // stream.
                if (editor != null) {
                    l_2(editor.toImageSource(), null, d_2.NETWORK)
                } else {
                    l_2(this.toImageSource(), null, d_2.NETWORK)
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun a_2.c_2.toImageSource(): n0.m_2 {
        // Keyed by the UUID, matching the cache key set in CoilConfig.
        return n_2.d(data, diskCacheKey = uuid.uuid, closeable = this)
    }


    private fun ResponseBody.toImageSource(): n0.m_2 {
        return n_2.a(source(), options.g())
    }

    private fun getCachedSnapshot(): a_2.c_2? {
        return if (options.i().b()) {
            diskCache.get(uuid.uuid)
        } else null
    }

    /**
     * [写入磁盘文件]
     */
    private fun writeToDiskCache(responseBody: ResponseBody): a_2.c_2? {
        // Null here makes the caller fall back to streaming the body directly.
        val editor = diskCache.b(uuid.uuid) ?: return null
        diskCache.a().sink(editor.data, false).buffer().use { out ->
            responseBody.source().readAll(out)
        }
        // Reached only after the whole body is copied and the sink is closed by use.
        return editor.a()
    }

    class Factory(
        private val diskCache: a_2
    ) : h_2.a_2<UUIDData> {

        override fun a(
            data: UUIDData,
            options: m_2,
            imageLoader: e_2,
        ): h_2 = UUIDFetcher(data, options, diskCache)
    }

    /** Entry point through which the [DownloadService] is obtained. */
    interface ServiceProvider {
        fun getService(): DownloadService
    }
}
