/*
 * Info for remote attachments; the adapter loads thumbnails by thumbUuid.
 */
package app.attachment

data class WebAttachmentInfo(
    /** 远端资产的 UUID */
    val uuid: String,
    /** 远端缩略图的UUID */
    val thumbUuid: String?
) : AttachmentInfo()
