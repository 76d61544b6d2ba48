package app.attachment

/** 附件来源信息的基类：本地文件（LocalAttachmentInfo）或远端文件（WebAttachmentInfo） */
open class AttachmentInfo
