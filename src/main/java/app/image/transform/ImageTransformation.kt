/*
 * Contract for suspending bitmap transforms identified by a cache key.
 */
package app.image.transform

import android.graphics.Bitmap
import coil.size.Size

/**
 * 图片变换
 */
interface ImageTransformation {
    suspend fun transform(input: Bitmap, size: Size): Bitmap
    val cacheKey: String
}
