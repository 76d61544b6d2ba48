package app.picker

/**
 * 表单图片项的选图状态：被点的行号与（原图路径, 缩略图路径）。
 * Saved by FormXmlActivity when a photo row is tapped; FormXmlViewModel fills the paths when the
 * camera or gallery returns and PIFormXmlAdapter writes them into that row.
 */
class PicSelectData(
    var position: Int? = null,
    var pathPair: Pair<String, String> = Pair("", "")
)
