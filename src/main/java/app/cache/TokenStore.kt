/*
 * Holds access and refresh tokens in memory; both start null.
 */
package app.cache

object TokenStore {
    var accessToken: String? = null
    var refreshToken: String? = null
}
