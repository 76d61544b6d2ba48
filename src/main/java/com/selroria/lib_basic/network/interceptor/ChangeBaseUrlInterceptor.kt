/*
 * Rewrites each outgoing request to the server address in UserSession's restEndpoint. The address
 * is read again on every call, so a changed endpoint applies to the next request. Requests with
 * the header urlType set to stable skip the rewrite and only lose that header.
 */
package com.selroria.lib_basic.network.interceptor

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import app.session.UserSession
import java.io.IOException

/**
 *将请求的 scheme、host、port 替换为当前配置的服务器地址,
 *新路径为配置地址中的路径加上原路径中"gateway"之后的部分
 */
class ChangeBaseUrlInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // An unparsable value leaves requests untouched, including any urlType header.
        val baseUrlStr = UserSession.Instance().restEndpoint

        //配置的地址无法解析时,直接使用原请求
        val baseUrl: HttpUrl = baseUrlStr.toHttpUrlOrNull() ?: return chain.proceed(chain.request())

        val originalRequest: Request = chain.request()
        val urlType = originalRequest.headers["urlType"]
        if (null != urlType && "stable" == urlType) {//如果是制定链接的请求,则直接使用默认地址
            val newRequest = originalRequest.newBuilder()
                .removeHeader("urlType")
                .build()
            return chain.proceed(newRequest)
        }

        //原请求url
        val originalUrl: HttpUrl = originalRequest.url
        //获取请求路径的所有分段
        var originalPathSegments: List<String> = originalUrl.pathSegments.toMutableList()

        //如果路径中含有"gateway",则去掉"gateway"及其之前的路径
        if (originalPathSegments.contains("gateway")) {
            // Only the first "gateway" counts. Without one, the whole original path is kept and
            // appended.
            originalPathSegments = originalPathSegments.drop(originalPathSegments.indexOf("gateway") + 1)
        }
        //创建新的集合,存储新的url的路径上的每一级数据
        val pathSegments = baseUrl.pathSegments.filter { it.isNotBlank() }.toMutableList()
        pathSegments.addAll(originalPathSegments)
        //以原url为基础,替换scheme、host和port
        val httpUrlBuilder: HttpUrl.Builder =
            originalUrl
                .newBuilder()
                .scheme(baseUrl.scheme)
                .host(baseUrl.host)
                .port(baseUrl.port)
        //重新生成并添加新的请求路径
        for (index in originalUrl.pathSegments.indices) {
            httpUrlBuilder.removePathSegment(0)
        }
        httpUrlBuilder.addPathSegments(pathSegments.joinToString("/"))
        val newRequest: Request = originalRequest.newBuilder().url(httpUrlBuilder.build()).build()
        return chain.proceed(newRequest)
    }
}
