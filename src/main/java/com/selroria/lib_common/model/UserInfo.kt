/*
 * Holds a user's names, role and authority codes; admin defaults to false and roleType may be
 * null.
 */
package com.selroria.lib_common.model

import androidx.annotation.Keep

@Keep
data class UserInfo(
    var admin: Boolean = false,
    var authCodeList: List<String>,
    var realName: String,
    var username: String,
    var roleId: String,
    var roleName: String,
    var roleType: Int? = null
)
