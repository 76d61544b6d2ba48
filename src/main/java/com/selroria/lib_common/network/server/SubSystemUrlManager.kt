/*
 * Keeps one shared map from subsystem name to address. saveSubSystemUrls replaces the map
 * wholesale, and getSubSystemUrls reads from it, returning an empty string for unknown names.
 */
package com.selroria.lib_common.network.server

class SubSystemUrlManager private constructor() {

    private val subSystemUrlMap: MutableMap<String, String> by lazy { mutableMapOf<String, String>() }

    fun saveSubSystemUrls(urls: List<SubSystemUrl>) {
        subSystemUrlMap.clear()
        urls.apply {
            forEach { urlInfo ->
                urlInfo.name?.also {
                    // Null names are skipped, a null url is stored as an empty string, and a
                    // repeated name keeps its last url.
                    subSystemUrlMap[it] = urlInfo.url ?: ""
                }
            }
        }
    }

    fun getSubSystemUrls(key: String): String {
        return subSystemUrlMap[key] ?: ""
    }

    companion object {

        /**
         * IMAP服务器
         */
        const val KEY_IMAP_SERVER = "LubanIMAPServer"

        /**
         * H5动态化静态资源
         */
        const val KEY_H5_BASE_URL = "res-baseurl"

        private val sharedInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SubSystemUrlManager()
        }

        fun getInstance() = sharedInstance

    }

}
