/*
 * Builds the HTTP stack. The client from providerOKHttpClient is meant to be passed to
 * providerRetrofit, which takes its base URL from the session's server address plus the trailing
 * slash Retrofit requires. Application interceptors run in the order added: the base-URL one
 * first, then the token-expiry one. TokenInterceptor is a network interceptor and sees each
 * request as actually sent.
 */
package com.selroria.lib_basic.network

import com.selroria.lbcommon.business.rest.LbOKClient
import com.selroria.lib_basic.network.converter.LubanGsonConverterFactory
import com.selroria.lib_basic.network.interceptor.ChangeBaseUrlInterceptor
import com.selroria.lib_basic.network.interceptor.TokenInterceptor
import app.session.UserSession
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object NetworkModule {

    /**
     * 提供 OkHttpClient 实例
     */
    fun providerOKHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .callTimeout(600, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(600, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .followRedirects(false)
            .followSslRedirects(false)
            .addInterceptor(ChangeBaseUrlInterceptor())
            .addInterceptor(LbOKClient.TokenExpiredInterceptor())
            .addNetworkInterceptor(TokenInterceptor())
            .build()
    }

    /**
     * 提供 Retrofit 实例
     */
    fun providerRetrofit(client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .client(client)
            .baseUrl(UserSession.getInstance().serverAddr + "/")
            .addConverterFactory(LubanGsonConverterFactory.create())
            .build()
    }
}
