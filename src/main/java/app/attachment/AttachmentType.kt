/*
 * Attachment kinds; the adapter picks a thumbnail strategy for each one.
 */
package app.attachment

enum class AttachmentType {
    UNKNOWN,
    PHOTO,
    VIDEO,
    DOC
}
