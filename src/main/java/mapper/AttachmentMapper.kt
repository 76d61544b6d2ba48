/*
 * Converts each server attachment into a widget item in list order, copying name and size and
 * picking a type code from the file extension.
 */
package mapper

import com.selroria.lib_person.bean.EnclosureVo
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem

/**
 * 把服务端返回的附件(EnclosureVo)转成附件控件的条目。source 为 (文件uuid, 缩略图uuid)，
 * UpdatePersonInfoJob 据此识别已上传的附件、不再重复上传。
 */
object AttachmentMapper {

    private val imageExtensions = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    private val videoExtensions = setOf("mp4", "mov", "3gp", "avi", "mkv")

    /**
     * A null list gives null rather than an empty list, and a missing size becomes 0.
     */
    fun map(enclosures: List<EnclosureVo>?): ArrayList<AttachmentItem>? {
        return enclosures?.mapTo(ArrayList()) { vo ->
            AttachmentItem().apply {
                name = vo.fileName
                size = vo.fileSize ?: 0L
                source = android.util.Pair(vo.fileUuid, vo.thumbUuid)
                // For example, "Plan.JPG" gives "jpg" and type 1, while a name without a dot, or
                // no name at all, matches neither set and gives type 0.
                val extension = vo.fileName?.substringAfterLast('.', "")?.lowercase()
                type = when (extension) {
                    in imageExtensions -> 1
                    in videoExtensions -> 4
                    else -> 0
                }
            }
        }
    }
}
