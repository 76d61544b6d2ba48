/*
 * Retrofit API for the password-change POST, plus a factory that builds a client for it.
 */
package com.selroria.myluban.api

import com.selroria.lbcommon.business.rest.LbOKClient
import com.selroria.lbcommon.business.rest.MLCenterResponse
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr
import com.selroria.lubanmobile.job.StringConverterFactory
import com.selroria.myluban.model.ModifyPasswordServerParam
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Description:    密码修改接口
 */
interface ModifyPasswordService {

    @POST("rs/casLogin/modifyPassword")
    suspend fun modifyPassword(@Body param: ModifyPasswordServerParam): MLCenterResponse

    companion object ServiceFactory {
        fun createService(): ModifyPasswordService {
            // Each call builds a new Retrofit instance. The base URL is the server address
            // registered under "pds" plus a trailing slash, which Retrofit requires.
            // StringConverterFactory is tried before Gson because Retrofit uses the first factory
            // that accepts a type.
            return Retrofit.Builder()
                .baseUrl(ServerAddrMgr.Instance().get("pds") + "/")
                .client(
                    LbOKClient().okHttpClient
                )
                .addConverterFactory(StringConverterFactory.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ModifyPasswordService::class.java)
        }
    }
}
