package common

/**
 * The two tabs of the process-inspection list, in rentaTroType order: 0 施工自检 (construction
 * self-check), 1 监理抽验 (supervision spot-check).
 */
object TabTitles {
    @JvmStatic
    fun tabTitles(): List<String> = listOf("施工自检", "监理抽验")
}
