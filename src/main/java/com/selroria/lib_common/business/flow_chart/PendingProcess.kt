/*
 * Pairs an operatorType with lists of approval users, roles and posts; every field is nullable and
 * defaults to null.
 */
package com.selroria.lib_common.business.flow_chart

import androidx.annotation.Keep

@Keep
data class PendingProcess(
    var operatorType: Int? = null,
    var approvalUsers: List<GeneralUserInfo>? = null,
    var approvalRoles: List<RoleInfo>? = null,
    var approvalPosts: List<PostInfo>? = null
)
