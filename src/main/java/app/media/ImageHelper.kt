package app.media

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import androidx.exifinterface.media.ExifInterface
import app.extensions.openUriStream
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.b0_2
import com.blankj.utilcode.util.d_2
import com.blankj.utilcode.util.k_2
import com.blankj.utilcode.util.m_2
import java.io.InputStream

object ImageHelper {
    fun getExifDateTime(imagePath: String?, uri: Uri?): Long? {
        // && binds tighter than ||, so a non-null uri is enough on its own. A path counts only if
        // k_2.x accepts it.
        if (imagePath != null && k_2.x(imagePath) || uri != null) {
            try {
                val exifInterface: ExifInterface
                // When both are given, the uri wins over the path.
                if (uri != null) {
                    exifInterface = ExifInterface(uri.openUriStream() as InputStream)
                } else {
                    exifInterface = ExifInterface(imagePath ?: "")
                }
                val dateTime = exifInterface.getAttribute("DateTime")
                if (!TextUtils.isEmpty(dateTime)) {
                    // The pattern follows the EXIF DateTime layout, with the date parts joined by
                    // colons. Any read or parse error returns null.
                    return b0_2.d(dateTime, "yyyy:MM:dd HH:mm:ss")
                }
            } catch (e: Exception) {
                // unreadable image or missing date: fall through to null
            }
            return null
        }
        return null
    }

    fun saveBitmap(bitmap: Bitmap) {
        val file = m_2.d(bitmap, d_2.b(), Bitmap.CompressFormat.JPEG, 100, true)
        ToastUtils.x(if (file != null && file.exists()) "保存成功" else "保存失败")
    }
}
