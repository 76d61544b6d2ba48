package app.attachment

/**
 * Where an attachment's content lives: LocalAttachmentInfo for a file on this device,
 * WebAttachmentInfo for one already on the server. A plain AttachmentInfo carries neither.
 */
open class AttachmentInfo
