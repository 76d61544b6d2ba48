package app.image.intercept

import coil.request.ImageRequest
import coil.request.ImageResult
import coil.size.Size

/**
 * Intercepts an image load and returns its result.
 */
interface ImageInterceptor {

    /**
     * Handles the given chain and returns the result.
     */
    suspend fun intercept(chain: Chain): ImageResult

    /**
     * Passed to intercept; gives the request being handled and the size to load at.
     */
    interface Chain {

        val request: ImageRequest

        /**
         * The size to load the image at.
         */
        val size: Size
    }
}
