package com.selroria.lib_common.flutter

import android.os.Parcelable
import androidx.annotation.Keep
import app.auth.AuthManager
import com.selroria.lbcommon.business.rest.Token
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr
import app.session.UserSession

// Flutter H5 初始化入参
@Keep
data class InitParam(
        var token: String = Token.token,
        var serverUrl: String = UserSession.Instance().restEndpoint,
        var h5BaseUrl: String = ServerAddrMgr.Instance().get("res-baseurl"),
        var productId: Int = 94,
        var permissionCodes: String = AuthManager.authCodes.joinToString(";"),
        // 系统 http 代理 host:port，未设置时为 ""
        var proxyString: String = ProxyUtils.getSystemProxy(),
        var data: Parcelable? = null,
        var methodName: String? = null,
)
