/*
 * Opens content Uris as file streams through the top activity, hashes them with MD5 into hex, and
 * shows a local file in the in-app video preview or in an external viewer chosen by MIME type.
 */
package app.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.config.authority
import app.config.mimeTypes
import app.util.media.isVideoSuffix
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.CloseUtils
import com.selroria.lib_basic.media.PreviewVideoActivity
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.DigestInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun computeMd5(uri: Uri): String? {
    var fis: FileInputStream? = null
    var result: String? = null
    try {
        // With no top activity or a failed open, this returns null at once.
        fis = openUriStream(uri) ?: return null
        val md = MessageDigest.getInstance("MD5")
        val dis = DigestInputStream(fis, md)

        // The DigestInputStream updates the digest as bytes pass through it, so the loop only
        // drains the stream in 256 KiB reads.
        val buffer = ByteArray(1024 * 256)
        while (dis.read(buffer) > 0) {
            // Do nothing.
        }

        val bytes = dis.messageDigest.digest()
        result = ConvertUtils.bytes2HexString(bytes, false)
    } catch (e: NoSuchAlgorithmException) {
    } catch (e: IOException) {
        // Do nothing.
    } finally {
        CloseUtils.closeIO(fis)
    }
    // Stays null when MD5 is unavailable or a read fails.
    return result
}

internal fun openUriStream(uri: Uri): FileInputStream? {
    val context: Context = ActivityUtils.getTopActivity() ?: return null

    var fis: FileInputStream? = null
    try {
        // A null result, a stream that is not file-backed, or any open error ends in the catch and
        // leaves null.
        val pfd = context.contentResolver.openInputStream(uri) as FileInputStream
        fis = pfd
    } catch (e: Exception) {}

    return fis
}

/**
 * 打开文件
 */
fun Context.openFile(filePath: String, suffix: String) = try {
    val file = File(filePath)
    // A missing path or a directory does nothing.
    if (file.exists() && file.isFile) {
        if (isVideoSuffix(suffix)) {
            val videoIntent = Intent(this, PreviewVideoActivity::class.java)
            videoIntent.putExtra("PreviewVideoActivity.filePath", filePath)
            startActivity(videoIntent)
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // An unknown suffix leaves the type null.
            val type = mimeTypes()[suffix]
            val fileUri: Uri =
                FileProvider.getUriForFile(this, authority(), file)
            // Lets the receiving app read the FileProvider Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(fileUri, type)
            startActivity(intent)
        }
    }
    Unit
} catch (e: Exception) {
    // Any failure, such as no app to handle the intent, is swallowed.
    Unit
}
