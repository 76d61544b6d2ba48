/*
 * Formats byte counts as sizes with units, and classifies file suffixes as image or video against
 * fixed lowercase lists.
 */
package app.util.media

import java.math.BigDecimal

/**
 * 将字节数格式化为带单位（B/KB/MB/GB/TB）的字符串
 *
 * @param size 字节数
 */
fun formatSize(size: Long): String {
    // Each step divides by 1024 and stops at the first unit whose value is below 1. For example,
    // 1536 gives 1.5 and prints "1.50KB", and 512 prints "512B". Negative sizes always take the
    // byte branch.
    val kbResult = size.toDouble() / 1024//将字节转化为KB，或许存在小数点
    if (kbResult < 1){
        return "${size}B"
    } else {
        val mbResult = kbResult / 1024
        if (mbResult < 1){
            // The double goes through toString into BigDecimal, then is rounded HALF_UP to two
            // decimal places.
            return "${BigDecimal(kbResult.toString()).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString()}KB"
        } else {
            val gbResult = mbResult / 1024
            if (gbResult < 1){
                return "${BigDecimal(mbResult.toString()).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString()}MB"
            } else {
                val tbResult = gbResult / 1024
                // Anything from 1024 GB upward is shown in TB, because there is no larger unit.
                if (tbResult < 1){
                    return "${BigDecimal(gbResult.toString()).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString()}GB"
                } else {
                    //超出大小可以再拓展
                    return "${BigDecimal(tbResult.toString()).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString()}TB"
                }
            }
        }
    }
}

fun isImageSuffix(suffix: String?): Boolean {
    // A null suffix never matches. The suffix must equal an entry after lowercasing, so a leading
    // dot makes it fail.
    return listOf("png", "jpg", "jpeg", "bmp").contains(suffix?.lowercase())
}

fun isVideoSuffix(suffix: String?): Boolean {
    return listOf("mp4", "mov").contains(suffix?.lowercase())
}
