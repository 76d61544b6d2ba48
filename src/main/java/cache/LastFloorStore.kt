package cache

import android.content.Context
import android.content.SharedPreferences
import core.AppContext

/**
 * Remembers the process-inspection choices across launches: the last dept, section and model
 * (ppid) picked on the home page, and the last floor shown for each model in the grid graph.
 */
object LastFloorStore {
    private const val PREFS = "pi_last_selection"
    private const val KEY_DEPT = "last_dept_id"
    private const val KEY_SECTION = "last_section_id"
    private const val KEY_PPID = "last_project_ppid"
    private const val KEY_FLOOR = "last_floor_"

    private fun prefs(): SharedPreferences =
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun getLastDeptId(): String? = prefs().getString(KEY_DEPT, null)

    @JvmStatic
    fun saveLastDeptId(deptId: String?) = prefs().edit().putString(KEY_DEPT, deptId).apply()

    @JvmStatic
    fun getLastSectionId(): String? = prefs().getString(KEY_SECTION, null)

    @JvmStatic
    fun saveLastSectionId(sectionId: String?) = prefs().edit().putString(KEY_SECTION, sectionId).apply()

    /** 0 when no model was saved. */
    @JvmStatic
    fun getLastProjectPpid(): Int = prefs().getInt(KEY_PPID, 0)

    @JvmStatic
    fun saveLastProjectPpid(ppid: Int?) = prefs().edit().putInt(KEY_PPID, ppid ?: 0).apply()

    @JvmStatic
    fun getLastFloor(ppid: Int): String? = prefs().getString(KEY_FLOOR + ppid, null)

    @JvmStatic
    fun saveLastFloor(ppid: Int, floorName: String?) = prefs().edit().putString(KEY_FLOOR + ppid, floorName).apply()
}
