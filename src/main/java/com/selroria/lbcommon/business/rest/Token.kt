package com.selroria.lbcommon.business.rest

/**
 * Process-wide holder of the access token that CasAuthMgr gets from auth/token. TokenInterceptor,
 * the web views and the Flutter init parameters read it; LoginJob clears it before a login.
 */
object Token {

    @Volatile
    var token: String = ""

    /**
     * Kotlin callers that ask for the token as a call (the property getter is not callable by
     * this name from Kotlin).
     */
    @JvmName("currentToken")
    fun getToken(): String = token
}
