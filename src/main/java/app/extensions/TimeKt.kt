/*
 * Gives the current time and today's midnight in millis, and formats millisecond timestamps with a
 * default yyyy.MM.dd pattern.
 */
package app.extensions

import com.blankj.utilcode.util.TimeUtils
import java.util.Calendar

fun nowMillis() = System.currentTimeMillis()

/**
 * Uses the default time zone, so at 15:30 this returns the millis for 00:00:00.000 on the same
 * day.
 */
fun todayStartMillis() = Calendar.getInstance().apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.timeInMillis

fun Long.dataFormat(pattern: String = "yyyy.MM.dd"): String =
    TimeUtils.millis2String(this, pattern)

fun Long?.dataFormatOrEmpty(pattern: String = "yyyy.MM.dd"): String =
    this?.let { TimeUtils.millis2String(it, pattern) }.orEmpty()

/**
 * A null timestamp gives "--" rather than an empty string.
 */
fun Long?.dataFormatWithDefault(pattern: String = "yyyy.MM.dd"): String =
    if (this == null) "--" else TimeUtils.millis2String(this, pattern)

/**
 * The call form millisToStringOrEmpty(millis) of [dataFormatOrEmpty]: null gives "".
 */
fun millisToStringOrEmpty(millis: Long?, pattern: String = "yyyy.MM.dd"): String =
    millis.dataFormatOrEmpty(pattern)
