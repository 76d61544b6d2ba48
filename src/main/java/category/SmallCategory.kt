package category

/**
 * 构件小类（或其别名）一项：名称、所含图元类型、用户填写的容量与单位。
 * Built by ChooseComponentTypeViewModel from the component type mapping and shown by
 * ChooseComponentTypeAdapter, which keeps the typed capacity in it.
 */
class SmallCategory(
    /** 名称（小类或别名） */
    val name: String,
    /** 归入此名称的图元类型 */
    val handleTypes: Set<String>,
    /** 容量，0 表示未填 */
    var capacity: Int = 0,
    /** SmallCategoryAliases 中此名称对应的值，作为容量单位存入 BatchCapacityInfo.unit */
    val alias: String? = null
) {
    /** 容量单位：即 alias */
    val unit: String?
        get() = alias
}
