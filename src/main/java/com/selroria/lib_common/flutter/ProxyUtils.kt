/*
 * Builds the proxyString field of InitParam from JVM http proxy system properties.
 */
package com.selroria.lib_common.flutter

internal object ProxyUtils {
    /**
     * 读取系统 http 代理：host 与 port 均已设置时返回 `host:port`，否则返回 ""。
     */
    fun getSystemProxy(): String = buildProxyString()

    private fun buildProxyString(): String {
        val proxy = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")
        // A blank value counts as unset. Host "proxy" with port "8080" gives "proxy:8080", and a
        // host with no port gives "".
        return if (proxy.isNullOrBlank() || port.isNullOrBlank()) "" else "$proxy:$port"
    }
}
