/*
 * Holds one attachment row's name, size, type, source and source-specific info.
 */
package app.attachment

class AttachmentItem {
    var payload: Any? = null
    var fileName: String = ""
    var size: Long = 0L
    var info: AttachmentInfo = AttachmentInfo()
    var type: AttachmentType = AttachmentType.UNKNOWN
    var source: SourceType = SourceType.UNKNOWN
}
