package app.config

import com.selroria.iworks.entp.R
import core.AppContext

/**
 * File-sharing settings: the FileProvider authority (declared in the manifest and in
 * R.string.providerAuthorities) and the MIME type of each file suffix opened with other apps.
 */
fun authority(): String = AppContext.getContext().getString(R.string.providerAuthorities)

/** Same authority; AppConfig.getDeviceInfo() hands it to FileProvider.getUriForFile. */
fun getDeviceInfo(): String = authority()

fun mimeTypes(): Map<String, String> = MIME_TYPES

private val MIME_TYPES = mapOf(
    "pdf" to "application/pdf",
    "doc" to "application/msword",
    "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
    "xls" to "application/vnd.ms-excel",
    "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
    "ppt" to "application/vnd.ms-powerpoint",
    "pptx" to "application/vnd.openxmlformats-officedocument.presentationml.presentation",
    "txt" to "text/plain",
    "htm" to "text/html",
    "html" to "text/html",
    "xml" to "text/xml",
    "jpg" to "image/jpeg",
    "jpeg" to "image/jpeg",
    "png" to "image/png",
    "gif" to "image/gif",
    "bmp" to "image/bmp",
    "mp3" to "audio/mpeg",
    "wav" to "audio/x-wav",
    "amr" to "audio/amr",
    "mp4" to "video/mp4",
    "3gp" to "video/3gpp",
    "avi" to "video/x-msvideo",
    "zip" to "application/zip",
    "rar" to "application/x-rar-compressed",
    "apk" to "application/vnd.android.package-archive",
    "dwg" to "application/acad"
)
