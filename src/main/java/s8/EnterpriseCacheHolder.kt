package s8

import java.util.concurrent.ConcurrentHashMap

/**
 * Values cached for the enterprise the user is in; emptied when the enterprise changes or the
 * user logs out, so nothing from the previous enterprise is served again.
 */
object EnterpriseCacheHolder {
    private val values = ConcurrentHashMap<String, Any>()

    fun reset() {
        values.clear()
    }
}
