package app.selection

/**
 * 项目梳理树的类型：WBS（工程单元）或 EBS（构件）。
 * The process-inspection setting reports it as a code: 1 = WBS, 2 = EBS.
 */
enum class TreeType {
    WBS, EBS
}

object TreeTypes {
    private const val CODE_WBS = 1
    private const val CODE_EBS = 2

    /** Code 2 is EBS; any other code (or none) is WBS, as the setting query treats it. */
    fun fromValue(code: Int?): TreeType = if (code == CODE_EBS) TreeType.EBS else TreeType.WBS

    fun toCode(treeType: TreeType): Int = when (treeType) {
        TreeType.WBS -> CODE_WBS
        TreeType.EBS -> CODE_EBS
    }
}
