/*
 * Provides an editable form for a reward or punishment record, built on a RichRecyclerView whose
 * rows sit at fixed positions: 0 is the group header, 1 category, 2 type, 3 behaviour, 4 the
 * add/deduct label, 5 score, 6 operator and 7 attachments. initAddData or initDetailData fills the
 * rows, and later code reaches rows only by these indexes. Tapping an editable row opens a picker,
 * and each picker reports back through onActivityResult. The handlers there update the row text,
 * the cached selections and the shared localParam. Picking a category or type clears everything
 * chosen below it. buildParam and buildUpdateParam validate those fields and turn them into
 * request objects, and checkSubmit decides whether there is anything to submit.
 */
package com.selroria.lib_person.ui.view

import app.attachment2.RichAttachmentAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library2.adapter.base.entity.MultiItemEntity
import com.selroria.lib_person.bean.EnclosureVo
import com.selroria.lib_person.bean.GetRewardOrPunishmentInfoParam
import com.selroria.lib_person.bean.PersonInfo
import com.selroria.lib_person.bean.PersonSummary
import com.selroria.lib_person.bean.PersonTree
import com.selroria.lib_person.bean.RewardOrPunishmentDetail
import com.selroria.lib_person.bean.RewardOrPunishmentInfo
import com.selroria.lib_person.ui.activity.ChooseElementForCreateActivity
import com.selroria.libmodulebridge.view.rich.AttachmentItem
import com.selroria.libmodulebridge.view.rich.GroupItem
import com.selroria.libmodulebridge.view.rich.RichRecyclerView
import com.selroria.libmodulebridge.view.rich.SelectListItem
import com.selroria.libmodulebridge.view.rich.SingleTextItem
import app.extensions.nowMillis
import app.extensions.router
import mapper.AttachmentMapper
import params.CreateRewardOrPunishmentParam2
import params.UpdateRewardOrPunishmentParam2

/**
 * 奖惩记录编辑视图
 */
@SuppressLint("NotifyDataSetChanged")
class RewardOrPunishmentRecyclerView(
        context: Context,
        attrs: AttributeSet?
) : RichRecyclerView(context, attrs) {

    // 原始数据
    private var detail: RewardOrPunishmentDetail? = null

    // 项目id
    private var projectId: String? = null

    // 标段id
    private var partId: String? = null

    // 奖罚类别
    private var changeType: String? = null

    // 类别
    private var ruleType: String? = null

    // 选中的行为信息
    private var selectedInfo: RewardOrPunishmentInfo? = null

    // 操作人姓名
    private var operatorName: String? = null

    // 操作人树形结构
    private var personTree: PersonTree? = null

    // 本地参数
    private val localParamLazy = lazy { CreateRewardOrPunishmentParam2() }
    /**
     * A single parameter object, created on first use, builds up score, operator and part id as
     * the user picks them; buildParam fills in the remaining fields and returns this same
     * instance.
     */
    private val localParam: CreateRewardOrPunishmentParam2 by localParamLazy


    override fun initData(data: MutableList<MultiItemEntity>) {
        super.initData(data)
        // The layout manager is set after super.initData, so each call to initAddData or
        // initDetailData installs a fresh vertical LinearLayoutManager.
        layoutManager = LinearLayoutManager(context)
    }

    /**
     * The adapter gets both the item list and the array that initArray derives from it; later code
     * casts adapter to RichAttachmentAdapter to reach the attachment view and data.
     */
    override fun initAdapter(data: MutableList<MultiItemEntity>) =
            RichAttachmentAdapter(data, initArray(data))

    override fun onItemClick(itemEntity: MultiItemEntity, pos: Int) {
        val activity = context as Activity
        // Only editable SelectListItem rows react, so rows 4 and 7 and any locked rows ignore
        // clicks here; pos is the fixed row index.
        if (itemEntity is SelectListItem && itemEntity.editable) {
            when (pos) {
                1 -> {
                    //奖罚类别
                    val request = GetRewardOrPunishmentInfoParam(projectId, null, null, null, 1)
                    // The last argument is the picker level: 1 category, 2 type under changeType,
                    // 3 behaviour under changeType and ruleType.
                    ChooseElementForCreateActivity.chooseRewardOrPunishment(activity, request)
                }
                2 -> {
                    //类别
                    if (changeType.isNullOrBlank()) {
                        ToastUtils.showShort("请先选择奖罚类别")
                        return
                    }

                    val request = GetRewardOrPunishmentInfoParam(projectId, null, changeType, null, 2)
                    ChooseElementForCreateActivity.chooseRewardOrPunishment(activity, request)
                }
                3 -> {
                    if (ruleType.isNullOrBlank()) {
                        ToastUtils.showShort("请先选择类别")
                        return
                    }

                    val request = GetRewardOrPunishmentInfoParam(projectId, null, changeType, ruleType, 3)
                    ChooseElementForCreateActivity.chooseRewardOrPunishment(activity, request)
                }
                5 -> {
                    // The score choices come from the selected behaviour's score field, so a
                    // behaviour must be chosen first.
                    if (selectedInfo == null) {
                        ToastUtils.showShort("请先选择违章行为")
                        return
                    }

                    // 分值范围
                    val scoreSection = selectedInfo?.score
                    // A plain number gives a single choice, for example "7" gives ["7"]; a
                    // two-part range is expanded in either order, so "3-5" and "5-3" both give
                    // ["3","4","5"].
                    val scores = if (scoreSection != null && TextUtils.isDigitsOnly(scoreSection)) {
                        // 只有一个分值
                        arrayOf(scoreSection)
                    } else if (scoreSection != null && scoreSection.contains("-")) {
                        // 有范围，则解析
                        val split = scoreSection.split("-")
                        // Anything else, such as "1-2-3" (three parts), "-3" (empty first part) or
                        // "a-b", gives an empty array.
                        if (split.all { it.isNotEmpty() && TextUtils.isDigitsOnly(it) } && split.size == 2) {
                            val min = Math.min(split[0].toInt(), split[1].toInt())
                            val max = Math.max(split[0].toInt(), split[1].toInt())
                            (min..max).map { it.toString() }.toTypedArray()
                        } else {
                            arrayOf<String>()
                        }
                    } else {
                        arrayOf<String>()
                    }
                    ChooseElementForCreateActivity.chooseScore(activity, scores)
                }
                // The operator picker is opened with request code 1005 and gets the cached tree,
                // or an empty PersonTree, so onActivityResult can store the tree it sends back.
                6 -> activity.router("/person/ChooseOperatorActivity", 1005) {
                    withParcelable("personTree", personTree ?: PersonTree())
                    withString("deptId", projectId)
                    withString("partId", partId)
                }
            }
        }
    }

    /**
     * Builds the blank form for a new record, with every row editable except the add/deduct label,
     * which is filled from the chosen behaviour.
     */
    fun initAddData(personInfo: PersonInfo?, personSummary: PersonSummary?, personTree: PersonTree?) {
        val data = mutableListOf<MultiItemEntity>()
        data.add(GroupItem("奖罚细则"))

        data.add(SelectListItem().apply {
            key = "奖罚类别"
            title = "请选择一个奖罚类别"
            required = true
            editable = true
        })

        data.add(SelectListItem().apply {
            key = "类别"
            title = "请选择一个类别"
            required = true
            editable = true
        })

        data.add(SelectListItem().apply {
            key = "违章行为"
            title = "请选择一个违章行为"
            required = true
            editable = true
        })

        data.add(SingleTextItem().apply {
            key = "加/扣分"
            required = true
            editable = false
        })

        data.add(SelectListItem().apply {
            key = "加/扣分分值"
            title = "请选择加/扣分分值"
            required = true
            editable = true
        })

        data.add(SelectListItem().apply {
            key = "操作人"
            title = "请选择操作人"
            // The operator row starts out as the current person, and operatorId is set to match
            // further down, so an untouched form already has an operator.
            value = personSummary?.name
            required = true
            editable = true
        })

        data.add(AttachmentItem().apply {
            key = "附件"
            maxAttachments = 9
            required = true
            editable = true
        })

        // The rows must be in place before the fields are set, because later handlers index into
        // the adapter's data.
        initData(data)

        this.projectId = personInfo?.projectId
        this.partId = personInfo?.partId
        operatorName = personSummary?.name
        this.personTree = personTree

        localParam.partId = personInfo?.partId
        localParam.operatorId = personSummary?.personId
    }

    /**
     * Builds the read-only view of an existing record; a null detail leaves the view untouched.
     */
    fun initDetailData(detail: RewardOrPunishmentDetail?, projectId: String?, partId: String?) {
        if (detail == null) {
            return
        }

        this.detail = detail
        this.projectId = projectId
        this.partId = partId

        val data = mutableListOf<MultiItemEntity>()
        data.add(GroupItem("奖罚细则"))

        data.add(SelectListItem().apply {
            key = "奖罚类别"
            value = detail.changeType ?: ""
            title = "请选择一个奖罚类别"
            required = true
        })

        data.add(SelectListItem().apply {
            key = "类别"
            value = detail.ruleType ?: ""
            title = "请选择一个类别"
            required = true
        })

        data.add(SelectListItem().apply {
            key = "违章行为"
            value = detail.behavior ?: ""
            title = "请选择一个违章行为"
            required = true
        })

        data.add(SingleTextItem().apply {
            key = "加/扣分"
            // Type 1 shows 加分 and type 2 shows 扣分; any other value leaves the label empty.
            text = when (detail.type) {
                1 -> "加分"
                2 -> "扣分"
                else -> ""
            }
            required = true
        })

        data.add(SelectListItem().apply {
            key = "加/扣分分值"
            value = detail.score?.toString() ?: ""
            title = "请选择加/扣分分值"
            required = true
        })

        data.add(SelectListItem().apply {
            key = "操作人"
            value = detail.operatorName
            title = "请选择操作人"
            required = true
        })

        data.add(AttachmentItem().apply {
            key = "附件"
            attachments = AttachmentMapper.map(detail.enclosureVos)
            maxAttachments = 9
            required = true
        })

        initData(data)

        // Copies the record into the selection fields and localParam, so hasChanges starts with no
        // differences.
        syncFromDetail()
    }

    /**
     * Switches the detail form between viewing and editing. It can also replace the attachments,
     * or with revert true, put every row back to the stored detail.
     */
    fun updateEditState(
            editable: Boolean,
            enclosures: List<EnclosureVo>? = null,
            revert: Boolean = false
    ) {
        // Row 4 is never toggled, so the add/deduct label stays read-only in every mode.
        val data = (adapter as? RichAttachmentAdapter)?.data

        (data?.get(1) as? SelectListItem)?.editable = editable
        (data?.get(2) as? SelectListItem)?.editable = editable
        (data?.get(3) as? SelectListItem)?.editable = editable
        (data?.get(5) as? SelectListItem)?.editable = editable
        (data?.get(6) as? SelectListItem)?.editable = editable
        (data?.get(7) as? AttachmentItem)?.editable = editable

        // New attachments are applied only when the list is non-empty, so passing null or an empty
        // list keeps the current ones.
        if (!enclosures.isNullOrEmpty()) {
            (data?.get(7) as? AttachmentItem)?.let {
                it.attachments = AttachmentMapper.map(enclosures)
            }
        }

        // Revert rewrites the rows from detail and then re-syncs the cached fields; without
        // syncFromDetail the rows and the submit values would disagree.
        if (revert && detail != null) {
            (data?.get(1) as? SelectListItem)?.value = detail!!.changeType
            (data?.get(2) as? SelectListItem)?.value = detail!!.ruleType
            (data?.get(3) as? SelectListItem)?.value = detail!!.behavior
            (data?.get(4) as? SingleTextItem)?.text = when (detail!!.type) {
                1 -> "加分"
                2 -> "扣分"
                else -> ""
            }
            (data?.get(5) as? SelectListItem)?.value = detail!!.score?.toString()
            (data?.get(6) as? SelectListItem)?.value = detail!!.operatorName
            (data?.get(7) as? AttachmentItem)?.let {
                it.attachments = AttachmentMapper.map(detail!!.enclosureVos)
            }

            syncFromDetail()
        }

        // A single full refresh covers both the editable flags and any values changed above.
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Each picker result feeds one handler; a null Intent, for example after the picker is
            // cancelled, is ignored.
            1001 -> data?.let {
                //奖罚类别
                val info =
                        it.getParcelableExtra<RewardOrPunishmentInfo>("rewardOrPunishmentInfo")

                // Picking a category sets changeType from the picked info's title and then clears
                // every dependent row.
                changeType = info?.title

                resetFromCategory()
            }

            1002 -> data?.let {
                //类别
                val info =
                        it.getParcelableExtra<RewardOrPunishmentInfo>("rewardOrPunishmentInfo")

                ruleType = info?.title

                resetFromRule()
            }

            1003 -> data?.let {
                //奖罚内容
                val info =
                        it.getParcelableExtra<RewardOrPunishmentInfo>("rewardOrPunishmentInfo")
                // A null extra leaves the current behaviour and score unchanged.
                info?.let { applyRewardInfo(it) }
            }

            1004 -> data?.let {
                //加/扣分
                it.getStringExtra("score")?.let { applyScore(it) }
            }

            1005 -> data?.let {
                //操作人
                val person = it.getParcelableExtra<PersonTree>("operator")
                // The returned tree replaces the cached one so the next operator picker starts
                // from it; this happens even when no operator came back.
                personTree = it.getParcelableExtra("personTree")
                person?.let { applyOperator(it) }
            }

            // These codes belong to the attachment view. After it handles the result, its list is
            // copied into row 7, which buildParam and hasChanges read.
            1, 2, 12, 20 -> {
                (adapter as RichAttachmentAdapter).attachmentView?.apply {
                    onActivityResult(requestCode, resultCode, data)

                    (this@RewardOrPunishmentRecyclerView.adapter.getItem(7) as? AttachmentItem)
                            ?.attachments = ArrayList(attachmentInfoList)
                }
            }
        }
    }

    /**
     * Checks the fields in form order and toasts the first one missing. On success it completes
     * and returns the shared localParam, so the caller gets that same object each time.
     */
    fun buildParam(personInfo: PersonInfo?): CreateRewardOrPunishmentParam2? {
        if (personInfo == null) {
            ToastUtils.showShort("参数错误")
            return null
        }

        if (changeType.isNullOrBlank()) {
            ToastUtils.showShort("请选择奖罚类别")
            return null
        }

        if (ruleType.isNullOrBlank()) {
            ToastUtils.showShort("请选择类别")
            return null
        }

        if (selectedInfo == null) {
            ToastUtils.showShort("请选择违章行为")
            return null
        }

        // Score and operator are read from localParam rather than from the row text, so only
        // values set by a picker or by syncFromDetail count.
        if (localParam.score == null) {
            ToastUtils.showShort("请选择加/扣分分值")
            return null
        }

        if (localParam.operatorId == null) {
            ToastUtils.showShort("请选择操作人")
            return null
        }

        val attachments =
                (adapter.getItem(7) as? AttachmentItem)?.attachments

        if (attachments.isNullOrEmpty()) {
            ToastUtils.showShort("请添加附件")
            return null
        }

        localParam.areaId = personInfo.areaId
        // Each call stamps a new change time, so calling it twice gives two different times.
        localParam.changeTime = nowMillis()
        localParam.ruleId = selectedInfo?.id
        localParam.targetId = personInfo.id
        // The record type (1 add, 2 deduct) comes from the selected behaviour, not from the label
        // row.
        localParam.type = selectedInfo?.type
        localParam.attachments = attachments

        return localParam
    }

    /**
     * Runs the same checks and toasts as buildParam and copies the result into an update object;
     * it returns null whenever buildParam does.
     */
    fun buildUpdateParam(personInfo: PersonInfo?): UpdateRewardOrPunishmentParam2? {
        val param = buildParam(personInfo) ?: return null

        return UpdateRewardOrPunishmentParam2().also {
            it.areaId = param.areaId
            it.changeTime = nowMillis()
            it.attachments = param.attachments
            it.operatorId = param.operatorId
            it.partId = param.partId
            it.ruleId = param.ruleId
            it.score = param.score
            it.targetId = param.targetId
            it.type = param.type

            it.partId = param.partId
        }
    }

    /**
     * For a new record this asks whether anything has been entered; for an existing one it asks
     * whether anything differs from the stored detail.
     */
    fun checkSubmit(isAdd: Boolean): Boolean {
        return if (isAdd) {
            isAddValid()
        } else {
            hasChanges()
        }
    }

    /**
     * Order of dependency is category, type, behaviour, score: a new category clears the type,
     * behaviour, label and score rows, and their backing fields too.
     */
    private fun resetFromCategory() {
        (adapter.getItem(1) as SelectListItem).value = changeType
        (adapter.getItem(2) as SelectListItem).value = ""
        (adapter.getItem(3) as SelectListItem).value = ""
        (adapter.getItem(4) as SingleTextItem).text = ""
        (adapter.getItem(5) as SelectListItem).value = ""
        (adapter.getItem(6) as SelectListItem).value = operatorName
        adapter.notifyDataSetChanged()
        ruleType = null
        selectedInfo = null
        localParam.score = null
    }

    /**
     * Same cascade one level down: a new type keeps the category but clears behaviour, label and
     * score.
     */
    private fun resetFromRule() {
        (adapter.getItem(2) as SelectListItem).value = ruleType
        (adapter.getItem(3) as SelectListItem).value = ""
        (adapter.getItem(4) as SingleTextItem).text = ""
        (adapter.getItem(5) as SelectListItem).value = ""
        (adapter.getItem(6) as SelectListItem).value = operatorName
        adapter.notifyDataSetChanged()
        selectedInfo = null
        localParam.score = null
    }

    /**
     * A new behaviour sets the label from its type and clears the score, because the old score may
     * lie outside the new range.
     */
    private fun applyRewardInfo(info: RewardOrPunishmentInfo) {
        (adapter.getItem(3) as SelectListItem).value = info.title
        (adapter.getItem(4) as SingleTextItem).text = when (info.type) {
            1 -> "加分"
            2 -> "扣分"
            else -> ""
        }
        (adapter.getItem(5) as SelectListItem).value = ""
        (adapter.getItem(6) as SelectListItem).value = operatorName
        adapter.notifyDataSetChanged()
        selectedInfo = info
        localParam.score = null
    }

    private fun applyScore(score: String) {
        (adapter.getItem(5) as SelectListItem).value = score
        (adapter.getItem(6) as SelectListItem).value = operatorName
        adapter.notifyDataSetChanged()
        // The picked score string is parsed to Int here; row 5 shows the text and localParam holds
        // the number.
        localParam.score = score.toInt()
    }

    /**
     * Keeps the name in operatorName so the reset helpers can write it back into row 6.
     */
    private fun applyOperator(operator: PersonTree) {
        (adapter.getItem(6) as SelectListItem).value = operator.title
        operatorName = operator.title
        localParam.operatorId = operator.id
        adapter.notifyDataSetChanged()
    }

    /**
     * Loads the stored record into the fields that the pickers normally set. selectedInfo is
     * rebuilt from the record's rule id, score section, behaviour and type, so the score picker
     * offers the record's range.
     */
    private fun syncFromDetail() {
        changeType = detail?.changeType
        ruleType = detail?.ruleType
        selectedInfo = RewardOrPunishmentInfo(
                detail?.ruleId,
                detail?.scoreSection,
                detail?.behavior,
                detail?.type
        )
        operatorName = detail?.operatorName

        localParam.score = detail?.score
        localParam.operatorId = detail?.operatorId
        // partId comes from the value passed to initDetailData, not from the detail.
        localParam.partId = partId
    }

    /**
     * Returns true as soon as a category, an operator or an attachment is present. Because
     * initAddData sets operatorId from the person summary, a form opened with a summary whose
     * personId is non-null counts as started at once.
     */
    private fun isAddValid(): Boolean {
        if (adapter == null) {
            return false
        }

        if (!changeType.isNullOrBlank()) {
            return true
        }

        if (localParam.operatorId != null) {
            return true
        }

        val attachments =
                (adapter.getItem(7) as? AttachmentItem)?.attachments

        if (!attachments.isNullOrEmpty()) {
            return true
        }

        return false
    }

    /**
     * Compares the current selections with the stored detail: rule id, numeric score, operator id,
     * then the attachment count.
     */
    private fun hasChanges(): Boolean {
        if (adapter == null) {
            return false
        }

        if (detail?.ruleId != selectedInfo?.id) {
            return true
        }

        if (detail?.score != localParam.score) {
            return true
        }

        if (detail?.operatorId != localParam.operatorId) {
            return true
        }

        val attachments =
                (adapter.getItem(7) as? AttachmentItem)?.attachments

        if (detail?.enclosureVos?.size != attachments?.size) {
            return true
        }
        // Even with equal counts, any attachment with a non-null path counts as a change.
        if (!attachments.isNullOrEmpty() && attachments.any { it.path != null }) {
            return true
        }

        return false
    }
}
