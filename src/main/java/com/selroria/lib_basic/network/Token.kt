/*
 * Forwards to the shared lbcommon token, read afresh on every access.
 */
package com.selroria.lib_basic.network

object Token {

    val token: String
        get() = com.selroria.lbcommon.business.rest.Token.token
}
