/*
 * Turns a photo's EXIF orientation into degrees, read from the path or, when a Uri is given, from
 * that Uri; -1 means the source could not be opened or read.
 */
package app.extensions

import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.IOException

/**
 * 返回图片旋转角度
 * 获取照片角度 参数为Uri路径
 *
 * @param filePath 照片路径
 * @return 角度
 */
fun getRotationDegrees(filePath: String, uri: Uri? = null): Int {
    var degree = -1
    try {
        val exifInterface = when (uri) {
            null -> ExifInterface(filePath)
            else -> {
                val inputStream = openUriStream(uri) ?: return degree
                inputStream.use { ExifInterface(it) }
            }
        }
        val orientation = exifInterface.getAttributeInt("Orientation", 1)
        // Tag values 6, 3 and 8 give 90, 180 and 270; any other value, such as the default 1 for a
        // missing tag, gives 0.
        degree = when (orientation) {
            6 -> 90
            3 -> 180
            8 -> 270
            else -> 0
        }
    } catch (e: IOException) {
    }
    return degree
}
