/*
 * Asks the auth server whether the current session user's password has expired and returns the
 * call status plus the flag. The REST method is found by reflection on a private Retrofit
 * interface and invoked through LbRestMethodProxy.
 */
package com.selroria.myluban.home

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import app.session.UserSession
import java.lang.reflect.Method

class CheckPasswordExpiredJob : ParamJob<CheckPasswordExpiredResult>(null) {

    override fun doExecute(param: Any?): CheckPasswordExpiredResult {
        val result = CheckPasswordExpiredResult()

        val clazz = CheckPasswordExpired::class.java
        // The name and the String parameter type must match checkPasswordExpired in the interface
        // below for this lookup to find it.
        val method: Method =
            RestMethod.getMethod(CheckPasswordExpired::class.java, "checkPasswordExpired", String::class.java)
        val restResult = LbRestMethodProxy.callDataMethod(
            clazz,
            method,
            UserSession.getInstance().userName,
        )
        result.fill(restResult)

        // On a failed call, expired stays null, so callers should check the status first.
        if (restResult.isSucc) {
            result.expired = restResult.result as Boolean?
        }

        return result
    }

    /**
     * ServerName selects the auth server, and the request becomes GET
     * user/passwordExpired?username=<user>.
     */
    private interface CheckPasswordExpired {
        @ServerName("auth-server")
        @GET("user/passwordExpired")
        fun checkPasswordExpired(@Query("username") username: String): Call<Boolean>
    }

}
