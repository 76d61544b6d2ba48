package params

/**
 * 轴网图初始化参数：模型文件（lbg）的 UUID 与轴网所在楼层名。
 */
data class GridInitParam(
    val fileId: String,
    val floorName: String,
)
