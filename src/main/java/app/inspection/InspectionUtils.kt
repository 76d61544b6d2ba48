/*
 * Null-tolerant extensions that turn library inspection models into display values: attachments,
 * approval-state checks, capacity text or numbers, and joined component names. A null receiver
 * yields an empty or default result.
 */
package app.inspection

import app.attachment.AttachmentItem
import app.attachment.AttachmentType
import app.attachment.SourceType
import app.attachment.WebAttachmentInfo
import app.util.media.isImageSuffix
import app.util.media.isVideoSuffix
import app.varfield.VarFieldTypes
import com.blankj.utilcode.util.FileUtils
import com.selroria.lib_process_inspection.data.BatchCapacityInfo
import com.selroria.lib_process_inspection.data.Component
import com.selroria.lib_process_inspection.data.MediaInfo
import com.selroria.lib_process_inspection.data.ProcedureItemInfo

fun List<MediaInfo>?.toAttachments(): List<AttachmentItem> {
    return this?.map {
        val suffix = FileUtils.getFileExtension(it.fileName)
        AttachmentItem().apply {
            fileName = it.fileName ?: ""
            size = it.fileSize ?: 0
            info = WebAttachmentInfo(it.fileuuid ?: "", it.compressPic?.cPicuuid)
            // The type follows the file extension: image suffixes give PHOTO, video suffixes give
            // VIDEO, and all others give DOC.
            type = when {
                isImageSuffix(suffix) -> AttachmentType.PHOTO
                isVideoSuffix(suffix) -> AttachmentType.VIDEO
                else -> AttachmentType.DOC
            }
            source = SourceType.SOURCE_TYPE_WEB
            payload = it
        }
    }?.toMutableList() ?: mutableListOf()
}


/**
 * 判断审批是否未发起
 */
fun ProcedureItemInfo?.isApprovalNotStart(): Boolean {
    // A missing item, approval or status counts as not started.
    val status = this?.approval?.status ?: return true
    return status == 0 || status == 4
}

/**
 * 判断审批是否在流程中
 *
 */
fun ProcedureItemInfo?.isApprovalProcessing(): Boolean {
    // A null status matches neither value, so missing data reads as not in process.
    val status = this?.approval?.status
    return status == 1 || status == 3
}

/**
 * 组合批量容量信息中的化容量
 *
 */
fun List<BatchCapacityInfo>?.joinCapacities(): String {
    var capacityStr = ""
    this?.forEach {
        capacityStr +=
            "${it.componentTypeAlias ?: ""}${'：'}${it.capacity?.toString() ?: ""}${it.unit ?: ""}${'、'}"
    }
    // Each entry ends with 、 and trailing ones are stripped; for example, (A, 5, L) and (B, 3, L)
    // give A：5L、B：3L.
    return capacityStr.dropLastWhile { it == '、' }
}

/**
 * 按变量key对应的构件类型别名查找容量，未找到时返回0
 */
fun List<BatchCapacityInfo>?.findCapacity(varKey: String): Int {
    // An unknown key gives a null alias, which matches only entries whose alias is also null.
    val typeAlias = VarFieldTypes.aliasMap()[varKey]
    return this?.find {
        it.componentTypeAlias == typeAlias
    }?.capacity ?: 0
}

/**
 * 查找批量容量信息中的化容量并转化为字符串
 *
 */
fun List<BatchCapacityInfo>?.findCapacityText(varKey: String): String = findCapacity(varKey).toString()


/**
 * 把所有部件的名称拼起来用/分割，如果名称相同只拿一个
 *
 */
fun List<Component>?.joinComponentNames(): String {
    // Null names are dropped, and the set keeps first-seen order.
    return this?.mapNotNull { it.componentName }?.toSet()?.joinToString("/") ?: ""
}
