/*
 * Exposes session values, the status bar height and a few navigation actions to web page script.
 * Each @JavascriptInterface method is callable from JavaScript once an instance is added to a
 * WebView. Values come back as strings, and errors the page reports are passed to the app's
 * exception handler.
 */
package ui.dialog

import android.webkit.JavascriptInterface
import app.account.AccountInfo
import app.extensions.routeTo
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selroria.lib_basic.network.Token
import com.selroria.lib_basic.network.exception.ExceptionHandler
import com.selroria.lib_basic.network.response.ServerResponse

open class JsBridge {

    @JavascriptInterface
    fun getToken(): String {
        return Token.token
    }

    @JavascriptInterface
    fun getBaseUrl(): String {
        // Trailing slashes are dropped, so a base ending in "//" comes back with none and script
        // can append "/path".
        return AccountInfo.baseUrl().dropLastWhile { it == '/' }
    }

    @JavascriptInterface
    fun getH5BaseUrl(): String {
        return AccountInfo.h5BaseUrl()
    }

    @JavascriptInterface
    fun getEnterpriseName(): String {
        return AccountInfo.enterpriseName()
    }

    @JavascriptInterface
    fun getEnterpriseID(): String {
        return AccountInfo.enterpriseId()
    }

    @JavascriptInterface
    fun getUserName(): String {
        return AccountInfo.userName()
    }

    @JavascriptInterface
    fun getPermissionCode(): String {
        return AccountInfo.permissionCode()
    }

    @JavascriptInterface
    open fun getStatusBarHeight(): String {
        // Converted from pixels to dp; open so subclasses can report another value.
        return SizeUtils.px2dp(BarUtils.getStatusBarHeight().toFloat()).toString()
    }

    @JavascriptInterface
    fun exit() {
        ActivityUtils.getTopActivity().finish()
    }

    @JavascriptInterface
    fun open(url: String) {
        ActivityUtils.getTopActivity().routeTo("/common_new/BusinessWebActivity") {
            withString("businessUrl", url)
        }
    }

    @JavascriptInterface
    fun handleException(responseJson: String) {
        // Malformed JSON yields null and is ignored. runCatching also swallows any other
        // exception, including one from the handler, so none reaches the JavaScript caller.
        runCatching {
            val response = try {
                Gson().fromJson(responseJson, ServerResponse::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
            response?.let {
                ExceptionHandler.handleException(it.code, it.getErrMsg())
            }
        }
    }

}
