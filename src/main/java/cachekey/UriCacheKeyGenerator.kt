/*
 * Uses the URI's string form as the cache key, but android.resource URIs also get the night-mode
 * bits of the current UI mode, so day and night resource variants get separate keys.
 */
package cachekey

import android.content.ContentResolver
import android.net.Uri
import coil.decode.Options

/**
 * 资源类型缓存key生成器
 */
internal class UriCacheKeyGenerator : CacheKeyGenerator<Uri> {

    override fun generateKey(data: Uri, options: Options): String = when (data.scheme) {
        ContentResolver.SCHEME_ANDROID_RESOURCE -> "$data-${options.context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK}"
        else -> "$data"
    }
}
