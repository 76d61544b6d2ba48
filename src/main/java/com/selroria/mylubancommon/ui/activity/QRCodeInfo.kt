package com.selroria.mylubancommon.ui.activity

import androidx.annotation.Keep

/**
 * 二维码的数据信息
 */
@Keep
data class QRCodeInfo(
        var type: Int? = null,
        var id: String? = null,
        var name: String? = null)
