/*
 * Where an attachment came from; only the web source is checked separately.
 */
package app.attachment

/** 附件来源类型。 */
enum class SourceType {
    UNKNOWN,
    SOURCE_TYPE_CAPTURE_PHOTO,
    SOURCE_TYPE_CAPTURE_VIDEO,
    SOURCE_TYPE_ALBUM_PHOTO,
    SOURCE_TYPE_ALBUM_VIDEO,
    SOURCE_TYPE_LOCAL_DOC,
    SOURCE_TYPE_WEB,
}
