/*
 * Holds the token and page address returned by a successful login.
 */
package com.selroria.lib_things.jobparam

data class ThingsLoginResult(
    var token: String? = null,
    var index: String? = null
)
