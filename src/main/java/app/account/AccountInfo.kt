package app.account

import app.session.UserSession
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr

/**
 * The signed-in account as the web pages ask for it: every value as text, empty when not known.
 */
object AccountInfo {

    @JvmStatic
    fun baseUrl(): String = UserSession.getInstance().serverAddr ?: ""

    @JvmStatic
    fun h5BaseUrl(): String = ServerAddrMgr.Instance().get("res-baseurl") ?: ""

    @JvmStatic
    fun enterpriseName(): String = UserSession.getInstance().currentEnterpriseName ?: ""

    @JvmStatic
    fun enterpriseId(): String = UserSession.getInstance().enterpriseId.toString()

    @JvmStatic
    fun userName(): String = UserSession.getInstance().userName ?: ""

    /** The permission codes of the current enterprise, joined by ";". */
    @JvmStatic
    fun permissionCode(): String = UserSession.getInstance().permissionCodes.joinToString(";")
}
