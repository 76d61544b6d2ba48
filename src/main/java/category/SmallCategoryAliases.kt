package category

/**
 * 构件小类名称 → 容量单位（写入 BatchCapacityInfo.unit）。
 * No source in the app gives these pairs (the component type mapping from the server carries
 * only handleType and mappingType), so the map starts empty and a missing name gives no unit.
 */
object SmallCategoryAliases {
    private val aliases = mutableMapOf<String, String>()

    fun getAliasMap(): MutableMap<String, String> = aliases
}
