package imageloader

import android.content.Context
import app.cache2.AppCacheManager
import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoader
import imagedata.UUIDData
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File

/**
 * [Coil配置类]
 *
 */
object CoilConfig {

    fun init(context: Context) {

        // Lazy so the fetcher factory and the loader share one disk cache instance, built at most
        // once.
        val diskCache: Lazy<File> = lazy {
            AppCacheManager.imageCache.resolve("coil_image_cache").apply { mkdirs() }
        }

        val builder = ImageLoader.Builder(context)
        val registry = ComponentRegistry.Builder().apply {
            add(UUIDFetcher.Factory(diskCache.getOrCreate()), UUIDData::class.java)
        }.build()

        Coil.setImageLoader(builder
            .componentRegistry(registry)
            .logger(null)
            .okHttpClient { OkHttpClient.Builder().cache(Cache(diskCache.getOrCreate().resolve("http"), 250L * 1024 * 1024)).build() }
            .build())

    }

    private fun Lazy<File>.getOrCreate(): File {
        return this.value
    }

    /**
     * The UUID alone is the key, so options never change it; the fetcher stores disk entries under
     * the same UUID. (coil 1.4 has no keyer: UUIDFetcher.Factory.key calls this.)
     */
    internal fun getCacheKey(data: UUIDData): String {
        return data.uuid
    }

}
