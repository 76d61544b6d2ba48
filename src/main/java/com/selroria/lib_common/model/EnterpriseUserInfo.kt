/*
 * Combines an enterprise's names, logo and background URLs and deployment type with a UserInfo;
 * only authCodes may be omitted.
 */
package com.selroria.lib_common.model

import androidx.annotation.Keep

@Keep
data class EnterpriseUserInfo(
    var authCodes: String? = null,
    var deployType: String,
    var epid: Int,
    var logoUrl: String,
    var nameCn: String,
    var nameEn: String,
    var platformName: String,
    var welcomeBackgroundUrl: String,
    var user: UserInfo
)
