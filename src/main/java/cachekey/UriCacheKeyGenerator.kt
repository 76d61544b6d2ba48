package cachekey

import android.content.ContentResolver
import android.net.Uri
import u0.m_2
import app.clock.i_2

/**
 * 资源类型缓存key生成器
 */
internal class UriCacheKeyGenerator : CacheKeyGenerator<Uri> {

    override fun generateKey(data: Uri, options: m_2): String = when (data.scheme) {
        // Resource URIs also include a value from the options' resource configuration, so
        // configurations can produce distinct keys.
        ContentResolver.SCHEME_ANDROID_RESOURCE -> "$data-${i_2.k(options.g().resources.configuration)}"
        else -> "$data"
    }
}
