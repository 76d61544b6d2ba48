package app.notice

/**
 * 公告/通知类型转换工具
 *
 * type 约定：
 * - 1: 临时通知
 * - 2: 会议纪要
 */
object NoticeTypes {

    /** 将 type 映射为中文名称 */
    fun toNoticeTypeName(type: Int?): String = when (type) {
        // Null, 0 and every code other than 1 or 2 fall to the last branch.
        1 -> "临时通知"
        2 -> "会议纪要"
        else -> "其他类型"
    }

    /** 将下拉选择解析为 type */
    fun parseNoticeType(typeStr: String): Int? = when (typeStr) {
        "0" -> 0
        "1" -> 1
        "2" -> 2
        else -> null
    }

    /**
     * 基于中文类型名称的编码映射
     */
    fun noticeTypeCode(typeString: String): Int = when (typeString) {
        "临时通知" -> 1
        "会议纪要" -> 2
        else -> 0
    }
}
