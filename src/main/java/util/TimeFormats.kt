package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 毫秒时间戳按模板格式化，如 "yyyy.MM.dd HH:mm"。
 */
fun Long.formatWithTemplate(template: String): String =
    SimpleDateFormat(template, Locale.getDefault()).format(Date(this))
