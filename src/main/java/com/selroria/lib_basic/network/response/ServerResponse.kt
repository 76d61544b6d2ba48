/*
 * Wraps a server reply whose payload sits in data; it counts as successful when code is 200 and
 * success is not false.
 */
package com.selroria.lib_basic.network.response

import androidx.annotation.Keep

@Keep
class ServerResponse<T> {

    var code: Int = 0

    var data: T? = null

    private var msg: String? = null

    private var success: Boolean? = null

    fun getErrMsg(): String = if (msg.isNullOrBlank()) "服务器连接失败，请稍候再试" else msg!!

    fun isSuccessful(): Boolean = code == 200 && success != false
}
