/*
 * Turns a data value and Coil options into a cache key string.
 */
package cachekey

import coil.decode.Options

/**
 * 缓存key生成器
 */
internal interface CacheKeyGenerator<T: Any> {
    fun generateKey(data: T, options: Options): String
}
