package params

import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem

/**
 * 编辑奖罚的本地参数。附件中 source 不为空的是已上传的，UpdateRewardOrPunishmentJob 只上传其余的，
 * 再把这些字段抄进服务端参数 UpdateRewardOrPunishmentParam。
 */
class UpdateRewardOrPunishmentParam2 {
    /** 奖罚记录id */
    var id: String? = null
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
    /** 附件 */
    var attachments: ArrayList<AttachmentItem>? = null
}
