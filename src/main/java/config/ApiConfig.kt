package config

import app.session.UserSession

/**
 * Base address of the server the user signed in to (the address typed at login), without a
 * trailing slash; the LBIM web pages (todo list, approval, statistics) are served under it.
 */
object ApiConfig {
    @JvmStatic
    fun baseUrl(): String = (UserSession.getInstance().serverAddr ?: "").trimEnd('/')
}
