package constant

import app.notice.NoticeTypes

/**
 * 公告类型码转中文名称（1 临时通知，2 会议纪要，其余为其他类型）。
 */
fun Int?.toNoticeTypeName(): String = NoticeTypes.toNoticeTypeName(this)
