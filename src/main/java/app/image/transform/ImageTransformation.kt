package app.image.transform

import android.graphics.Bitmap
import v0.i_2

/**
 * 图片变换
 */
interface ImageTransformation {
    /**
     * Suspending, so implementations may do slow work before returning.
     */
    suspend fun transform(input: Bitmap, size: i_2): Bitmap
    val cacheKey: String
}
