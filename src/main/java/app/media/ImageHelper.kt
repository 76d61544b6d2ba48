/*
 * Reads an image's EXIF capture time as epoch milliseconds, and saves bitmaps to the device album
 * with a toast that reports the outcome. getExifDateTime prefers the uri over the path when both
 * are given and turns every read or parse failure into null.
 */
package app.media

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import androidx.exifinterface.media.ExifInterface
import app.extensions.openUriStream
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import java.io.InputStream

object ImageHelper {
    fun getExifDateTime(imagePath: String?, uri: Uri?): Long? {
        // && binds tighter than ||, so a non-null uri is enough on its own. A path counts only if
        // FileUtils.isFileExists accepts it.
        if (imagePath != null && FileUtils.isFileExists(imagePath) || uri != null) {
            try {
                val exifInterface: ExifInterface
                // The uri takes priority over imagePath, and use closes the stream once
                // ExifInterface has parsed it.
                if (uri != null) {
                    exifInterface = (openUriStream(uri) as InputStream).use { ExifInterface(it) }
                } else {
                    exifInterface = ExifInterface(imagePath ?: "")
                }
                val dateTime = exifInterface.getAttribute("DateTime")
                if (!TextUtils.isEmpty(dateTime)) {
                    // EXIF DateTime text separates the date parts with colons, hence this pattern.
                    return TimeUtils.string2Millis(dateTime, "yyyy:MM:dd HH:mm:ss")
                }
            } catch (e: Exception) {
                // unreadable image or missing date: fall through to null
            }
            return null
        }
        return null
    }

    fun saveBitmap(bitmap: Bitmap) {
        // Saves as full-quality JPEG into an album folder named after the app; the final true
        // recycles the bitmap, so callers must not draw it afterwards.
        val file = ImageUtils.save2Album(bitmap, AppUtils.getAppName(), Bitmap.CompressFormat.JPEG, 100, true)
        // Success means save2Album returned a file that exists on disk; anything else shows the
        // failure toast.
        ToastUtils.showShort(if (file != null && file.exists()) "保存成功" else "保存失败")
    }
}
