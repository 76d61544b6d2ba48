package treetype

/**
 * Converts between the server's treeType code and TreeType; any code but 2 is WBS.
 */
object TreeTypes {
    @JvmStatic
    fun fromValue(value: Int?): TreeType = if (value == TreeType.EBS.code) TreeType.EBS else TreeType.WBS

    @JvmStatic
    fun toCode(type: TreeType): Int = type.code
}
