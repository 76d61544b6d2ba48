package app.image.intercept

import u0.h_2
import u0.i_2

/**
 * Intercepts an image load and returns its result.
 */
interface ImageInterceptor {

    /**
     * Handles the given chain and returns the result.
     */
    suspend fun intercept(chain: Chain): i_2

    /**
     * Passed to intercept; gives the request being handled and the size to load at.
     */
    interface Chain {

        val request: h_2

        /**
         * The size to load the image at.
         */
        val size: v0.i_2
    }
}
