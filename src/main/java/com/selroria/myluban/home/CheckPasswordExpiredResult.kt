/*
 * Result of the password-expiry check: the REST status plus a nullable expired flag.
 */
package com.selroria.myluban.home

import androidx.annotation.Keep
import com.selroria.lubanmobile.job.RestMethod

@Keep
data class CheckPasswordExpiredResult(
    var expired: Boolean? = null
) : RestMethod.RestResult()
