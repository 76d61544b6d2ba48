package app.cache4

import app.session.UserSession
import com.tencent.mmkv.MMKV

object LastOrgStore {
    private val subsKv: MMKV = MMKV.mmkvWithID("mlcommon")
    /**
     * Keyed by server, user and enterprise, and resolved from the current session on each access.
     */
    private val orgKv: MMKV
        get() = MMKV.mmkvWithID("${UserSession.instance.serverAddr}-${UserSession.instance.userName}-${UserSession.instance.enterpriseId}")

    @JvmStatic
    var lastOrgId: String?
        get() = orgKv.decodeString("last_orgId")
        set(value) {
            orgKv.encode("last_orgId", value)
        }
}
