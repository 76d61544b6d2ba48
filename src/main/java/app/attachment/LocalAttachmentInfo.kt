/*
 * Info for device-stored attachments; the adapter uses thumbPath for thumbnails.
 */
package app.attachment

import android.net.Uri

data class LocalAttachmentInfo(
    /** 本地资源的 URI */
    val uri: Uri,
    /** 本地资产的绝对路径 */
    val localPath: String,
    /** 本地缩略图资产的绝对路径 */
    val thumbPath: String?,
) : AttachmentInfo()
