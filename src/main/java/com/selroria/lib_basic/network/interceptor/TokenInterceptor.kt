/*
 * Adds the current Token value as an access-token header to every request when that value is not
 * blank; otherwise the request passes through unchanged. Token is read on each call, so an updated
 * value applies to the next request.
 */
package com.selroria.lib_basic.network.interceptor

import com.selroria.lib_basic.network.Token
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class TokenInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val token: Token = Token
        val response: Response =
            if (!token.token.isBlank()) {
                val originRequest: Request = chain.request()
                val newRequest: Request =
                    originRequest.newBuilder()
                        .header("access-token", token.token)
                        .build()
                chain.proceed(newRequest)
            } else {
                val originRequest: Request = chain.request()
                chain.proceed(originRequest)
            }

        return response
    }
}
