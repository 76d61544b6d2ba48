/*
 * Keeps one shared, process-wide set of picked files and lists. Each setter just replaces the
 * stored value, so the last call wins and null clears it, and nothing here resets it between
 * edits.
 */
package attachments

import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import java.io.File

/**
 * 编辑人员信息时新选的文件：头像、身份证正反面照片（null 表示没有新照片或已删除），以及人员证书和附件列表。
 * 编辑页写入，UpdatePersonInfoJob 上传时读取。
 */
object PersonAttachments {

    private var avatar: File? = null
    private var front: File? = null
    private var back: File? = null
    private var certificates: ArrayList<AttachmentItem>? = null
    private var files: ArrayList<AttachmentItem>? = null

    /**
     * The avatar is read back through photoFile(); there is no getAvatar.
     */
    fun setAvatar(file: File?) {
        avatar = file
    }

    fun setFront(file: File?) {
        front = file
    }

    fun getFront(): File? = front

    fun setBack(file: File?) {
        back = file
    }

    fun getBack(): File? = back

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * certificates().
     */
    fun saveCertificates(list: ArrayList<AttachmentItem>?) {
        certificates = list
    }

    fun saveFiles(list: ArrayList<AttachmentItem>?) {
        files = list
    }

    fun photoFile(): File? = avatar

    fun cardFrontFile(): File? = front

    fun cardBackFile(): File? = back

    fun certificates(): ArrayList<AttachmentItem>? = certificates

    fun attachmentFiles(): ArrayList<AttachmentItem>? = files
}
