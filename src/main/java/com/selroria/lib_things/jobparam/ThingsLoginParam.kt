/*
 * Carries the username and password sent as the login request body.
 */
package com.selroria.lib_things.jobparam

data class ThingsLoginParam(
    var username: String? = null,
    var password: String? = null
)
