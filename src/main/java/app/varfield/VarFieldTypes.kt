package app.varfield

/**
 * 表单变量中的构件类型变量（%承台、%柱 ……，以拼音命名）与构件类型名称的对照。
 * The form fills these variables with the capacity of the batch's component type of that name.
 */
object VarFieldTypes {
    private val aliases = linkedMapOf(
        "%CHENGTAI" to "承台",
        "%ZHU" to "柱",
        "%JIKENG" to "基坑",
        "%LOUBAN" to "楼板",
        "%BANJIAYE" to "板加腋",
        "%LIANG" to "梁",
        "%QIANG" to "墙",
        "%ZHUANGJI" to "桩基",
    )

    /** 变量 key → 构件类型名称 */
    fun aliasMap(): Map<String, String> = aliases
}
