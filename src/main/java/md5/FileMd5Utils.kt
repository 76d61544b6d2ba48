package md5

import android.net.Uri
import core.AppContext
import java.security.MessageDigest
import java.util.Locale

/**
 * MD5 of content that is reached through a Uri (scoped storage), as lower-case hex.
 */
object FileMd5Utils {

    /** MD5 of the content behind [uri]; null when it cannot be opened or read. */
    @JvmStatic
    fun getUriMd5(uri: Uri): String? {
        return try {
            AppContext.getAppContext().contentResolver.openInputStream(uri)?.use { input ->
                val md = MessageDigest.getInstance("MD5")
                val buffer = ByteArray(8192)
                var bytesRead = input.read(buffer)
                while (bytesRead != -1) {
                    md.update(buffer, 0, bytesRead)
                    bytesRead = input.read(buffer)
                }
                md.digest().joinToString("") { String.format(Locale.CHINESE, "%02x", it) }
            }
        } catch (e: Exception) {
            null
        }
    }
}
