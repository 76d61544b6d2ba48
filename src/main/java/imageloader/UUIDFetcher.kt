/*
 * Fetches an image for Coil by its UUID, reading a cached file first and downloading only when
 * there is none. Factory builds a new UUIDFetcher for each request and calls a(), which checks the
 * disk cache directory and otherwise falls back to download. The download asks DownloadService for
 * a URL, copies the response body into the cache directory and serves the copied file. A null
 * outcome from either path becomes an IOException in Factory.
 */
package imageloader

import com.selroria.lib_common.network.download.ApplyDownloadUrlParam
import com.selroria.lib_common.network.download.DownloadService
import imagedata.UUIDData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import coil.bitmap.BitmapPool
import coil.decode.DataSource
import coil.decode.Options
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.size.Size
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.io.IOException
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source

/**
 * Loads an image by its UUID: from the disk cache if present, otherwise
 * by resolving a download URL and fetching it over the network.
 */
class UUIDFetcher(
    private val uuid: UUIDData,
    private val options: Options,
    private val diskCache: File
) {

    /**
     * Resolved from the Hilt application component on first use, so a disk-cache hit never touches
     * the entry point.
     */
    private val downloadService: Lazy<DownloadService> = lazy {
        EntryPointAccessors.fromApplication(
            options.context,
            ServiceProvider::class.java
        )
            .getService()
    }

    /**
     * A cached file gives a DISK result, otherwise the network path runs; null means neither path
     * produced an image.
     */
    suspend fun a(): FetchResult? {
        val snapshot = getCachedSnapshot()
        return if (snapshot != null) {
            SourceResult(snapshot.toImageSource(), null, DataSource.DISK)
        } else {
            download()
        }
    }

    private fun getDownloadService(): DownloadService = downloadService.value

    /**
     * Runs the network and file work on the IO dispatcher, and every failure except cancellation
     * becomes null, which Factory turns into an IOException.
     */
    private suspend fun download(): SourceResult? = withContext(Dispatchers.IO) {
        try {
            val downloadUrls = getDownloadService().run {
                // Only one UUID is requested, so just the first entry and its first URL are used:
                // entries [{downloadUrls [u1, u2]}] download u1.
                getDownloadURLs(ApplyDownloadUrlParam(fileUUIDList = listOf(uuid.uuid)))
            }
            if (downloadUrls.isNullOrEmpty()) return@withContext null
            val metaInfo = downloadUrls.getOrNull(0)
            val urls = metaInfo?.downloadUrls
            if (urls.isNullOrEmpty()) return@withContext null
            val url = urls[0]
            val response = getDownloadService().download(url = url)
            response.body()?.run {
                val editor = writeToDiskCache(this)
                if (editor != null) {
                    SourceResult(editor.toImageSource(), null, DataSource.NETWORK)
                } else {
                    SourceResult(this.toImageSource(), null, DataSource.NETWORK)
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that coroutine cancellation still propagates instead of
            // being reported as a missing image.
            if (e is CancellationException) throw e
            null
        }
    }

    private fun File.toImageSource(): BufferedSource {
        return source().buffer()
    }


    private fun ResponseBody.toImageSource(): BufferedSource {
        return source()
    }

    /**
     * The cached file is named by the bare UUID inside diskCache, and it is not read when the
     * request's policy disables disk reads.
     */
    private fun getCachedSnapshot(): File? {
        return if (options.diskCachePolicy.readEnabled) {
            File(diskCache, uuid.uuid).takeIf { it.exists() }
        } else null
    }

    /**
     * [写入磁盘文件]
     */
    private fun writeToDiskCache(responseBody: ResponseBody): File? {
        // If the rename fails, the fully copied temporary file is returned instead.
        val editor = File(diskCache, uuid.uuid + ".tmp")
        // The body is copied in full and both streams are closed before the rename, so the final
        // UUID name appears only after the copy has finished.
        responseBody.use { body ->
            editor.sink(false).buffer().use { out ->
                body.source().readAll(out)
            }
        }
        return File(diskCache, uuid.uuid).takeIf { editor.renameTo(it) } ?: editor
    }

    class Factory(
        private val diskCache: File
    ) : Fetcher<UUIDData> {

        /**
         * The key is the UUID alone, the same string as the disk file name, so size and options do
         * not split cache entries.
         */
        override fun key(data: UUIDData): String = CoilConfig.getCacheKey(data)

        /**
         * Returns a non-null result, so a null from a() is turned into an IOException that names
         * the UUID.
         */
        override suspend fun fetch(
            pool: BitmapPool,
            data: UUIDData,
            size: Size,
            options: Options,
        ): FetchResult = UUIDFetcher(data, options, diskCache).a() ?: throw IOException("no image for " + data.uuid)
    }

    /** Entry point through which the [DownloadService] is obtained. */
    interface ServiceProvider {
        fun getService(): DownloadService
    }
}
