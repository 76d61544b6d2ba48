package treetype

/**
 * How a project breaks its work down for process inspection, from the project setting
 * (treeType 1 = WBS 工程单元, 2 = EBS 构件).
 */
enum class TreeType(val code: Int) {
    WBS(1),
    EBS(2)
}
