/*
 * Exam QR code request body; @Keep keeps field names for Gson.
 */
package com.selroria.mylubancommon.network.download

import androidx.annotation.Keep

@Keep
data class GetExamQRCodeUrl(
    var examTitle: String? = null,
    var qrcodeUrl: String? = null
)
