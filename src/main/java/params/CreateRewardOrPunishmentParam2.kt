package params

import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem

/**
 * 新增奖罚的本地参数：表单填写的内容加上待上传的附件。CreateRewardOrPunishmentJob 先上传附件，
 * 再把这些字段抄进服务端参数 CreateRewardOrPunishmentParam。
 */
class CreateRewardOrPunishmentParam2 {
    /** 工作区域id */
    var areaId: String? = null
    /** 奖罚时间 */
    var changeTime: Long? = null
    /** 操作人id */
    var operatorId: String? = null
    /** 标段id */
    var partId: String? = null
    /** 奖罚细则id */
    var ruleId: String? = null
    /** 加/扣分分值 */
    var score: Int? = null
    /** 被奖罚人员id */
    var targetId: String? = null
    /** 1 加分，2 扣分 */
    var type: Int? = null
    /** 附件（未上传的带本地路径） */
    var attachments: ArrayList<AttachmentItem>? = null
}
