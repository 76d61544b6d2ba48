package imageloader

import android.content.Context
import app.cache2.AppCacheManager
import imagedata.UUIDData
import m0.b_2
import m0.e_2
import o0.a_2
import u0.m_2

/**
 * [Coil配置类]
 *
 */
object CoilConfig {

    fun init(context: Context) {

        // Lazy so the fetcher factory and the loader share one disk cache instance, built at most
        // once.
        val diskCache: Lazy<a_2> = lazy {
            a_2.a_3()
                .b(AppCacheManager.instance.getImageCacheDir().resolve("coil_image_cache"))
                .a()
        }

        val builder = e_2.a_2(context)
        val registry = b_2.a_2().apply {
            b(UUIDFetcher.Factory(diskCache.getOrCreate()), UUIDData::class.java)
            c(r0.b_2<UUIDData> { data: UUIDData, options ->
                getCacheKey(data, options)
            }, UUIDData::class.java)
        }.e()

        m0.a_2.c(builder
            .c(registry)
            .e(null)
            .d(diskCache.getOrCreate())
            .b())

    }

    private fun Lazy<a_2>.getOrCreate(): a_2 {
        return this.value
    }

    /**
     * The UUID alone is the key, so options never change it; the fetcher stores disk entries under
     * the same UUID.
     */
    private fun getCacheKey(data: UUIDData, options: m_2): String {
        return data.uuid
    }

}
