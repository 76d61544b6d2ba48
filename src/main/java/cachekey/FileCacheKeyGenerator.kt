/*
 * Builds a file cache key from its path, optionally adding the last-modified time so that a
 * changed timestamp yields a different key.
 */
package cachekey

import java.io.File
import coil.decode.Options

/**
 * 文件类型缓存key生成器
 */
internal class FileCacheKeyGenerator(
    private val addLastModifiedToFileCacheKey: Boolean
) : CacheKeyGenerator<File> {
    override fun generateKey(data: File, options: Options) =
        if (addLastModifiedToFileCacheKey) "${data.path}:${data.lastModified()}"
        else data.path
}
