/*
 * Adds a reward-or-punishment record for a person, or views, edits and deletes an existing one,
 * depending on whether a scoreId extra is present. onCreate reads the intent extras, sets up the
 * top bar and the submit button, and calls initData. initData starts either an init-create job or
 * a detail job, and their results arrive through the onEventMainThread overloads (event bus
 * registration is on). Those handlers fill the shared header binding and the rvRewardOrPunishment
 * view. The mode field decides the title, whether the submit button shows, which job submit starts
 * and how back() behaves. dataChanged records a successful update or delete, so that leaving from
 * detail mode reports RESULT_OK.
 */
package com.selroria.lib_person.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import app.extensions.gone
import app.extensions.visible
import app.permission.PermissionManager
import app.session.UserSession
import com.blankj.utilcode.util.ToastUtils
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.CreateRewardOrPunishmentResult
import com.selroria.lib_person.bean.DeleteRewardOrPunishmentResult
import com.selroria.lib_person.bean.EnclosureVo
import com.selroria.lib_person.bean.GetRewardOrPunishmentDetailParam
import com.selroria.lib_person.bean.GetRewardOrPunishmentDetailResult
import com.selroria.lib_person.bean.InitCreateRewardOrPunishmentResult
import com.selroria.lib_person.bean.PersonInfo
import com.selroria.lib_person.bean.RewardOrPunishmentDetail
import com.selroria.lib_person.bean.UpdateRewardOrPunishmentResult
import com.selroria.lib_person.databinding.HeaderRewardOrPunishmentBinding
import com.selroria.lib_person.databinding.PersonRewardOrPunishmentBinding
import com.selroria.lib_person.job.CreateRewardOrPunishmentJob
import com.selroria.lib_person.job.DeleteRewardOrPunishmentJob
import com.selroria.lib_person.job.GetRewardOrPunishmentDetailJob
import com.selroria.lib_person.job.InitCreateRewardOrPunishmentJob
import com.selroria.lib_person.job.UpdateRewardOrPunishmentJob
import com.selroria.mylubancommon.ui.activity.BaseDBActivity
import ui.dialog.ActionItem
import ui.dialog.ActionSheetDialog
import com.selroria.libsecurity.enums.InspectShowMode

class PersonRewardOrPunishmentActivity : BaseDBActivity<PersonRewardOrPunishmentBinding>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_person_reward_or_punishment
    }

    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    private var deptId: String? = null

    private var partId: String? = null

    private var personId: String? = null

    /**
     * A non-blank value puts the screen into detail mode in onCreate and identifies the record for
     * the detail, update and delete jobs.
     */
    private var scoreId: String? = null

    /**
     * Set only by bindPersonInfo after a successful load; it is passed to the list view when
     * building create or update params, and edit() checks it.
     */
    private var personInfo: PersonInfo? = null

    /**
     * The detail stored after a successful detail load; its canDel and createUserName gate edit()
     * and delete(), and while it is null both treat canDel as not true.
     */
    private var detail: RewardOrPunishmentDetail? = null

    /**
     * Set after a successful update or delete; back() reads it in detail mode to return RESULT_OK
     * to the caller.
     */
    private var dataChanged = false

    /**
     * Stays Add unless onCreate sees a scoreId; updateViewState then switches it between Detail
     * and Edit.
     */
    private var mode: InspectShowMode = InspectShowMode.Add

    /**
     * Inflated without a parent and handed to the list view as its header after each successful
     * load; bindPersonInfo sets its personInfo variable.
     */
    private val headerBinding: HeaderRewardOrPunishmentBinding by lazy {
        DataBindingUtil.inflate<HeaderRewardOrPunishmentBinding>(
            layoutInflater,
            R.layout.header_reward_or_punishment,
            null,
            false
        )
    }

    /**
     * Built lazily, only when the top bar's third button is first pressed; that button gets its
     * icon after a detail load and again on leaving edit mode.
     */
    private val actionSheet by lazy {
        ActionSheetDialog(
            this,
            mapOf(
                ActionItem(name = "编辑") to { edit() },
                ActionItem(name = "删除") to { delete() }
            )
        )
    }

    /**
     * Sends the hardware back key through back() so that unsaved-input confirmation and RESULT_OK
     * handling apply; other keys fall through.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        deptId = intent.getStringExtra("deptId")
        partId = intent.getStringExtra("partId")
        personId = intent.getStringExtra("personId")
        scoreId = intent.getStringExtra("scoreId")
        // A null or blank scoreId keeps add mode.
        if (!scoreId.isNullOrBlank()) {
            mode = InspectShowMode.Detail
        }
        // The title is chosen here from the starting mode; updateViewState changes it later when
        // switching between edit and detail.
        binding.topBarRewardOrPunishment.setBarConfig(
            R.drawable.topbar_back_selector,
            -1,
            -1,
            if (mode == InspectShowMode.Add) "新增奖罚" else "奖罚详情",
            R.drawable.topbar_bg2
        )
        binding.topBarRewardOrPunishment.setOnFirstBtnClickListener {
            back()
        }
        binding.topBarRewardOrPunishment.setOnThirdBtnClickListener {
            actionSheet.show()
        }
        binding.viewStatus.setOnRetryListener {
            initData()
        }
        // In add mode this builds create params; otherwise it builds update params and attaches
        // the record id. When the build call returns null, apply is skipped and no job starts.
        binding.tvCreateRewardOrPunishment.setOnClickListener {
            if (mode == InspectShowMode.Add) {
                binding.rvRewardOrPunishment.buildParam(personInfo)?.apply {
                    startJobWithBusyIndicator(CreateRewardOrPunishmentJob(this), "请稍候...")
                }
            } else {
                binding.rvRewardOrPunishment.buildUpdateParam(personInfo)?.apply {
                    // The qualified this is needed because inside apply the receiver is the param
                    // object, not the activity.
                    id = this@PersonRewardOrPunishmentActivity.scoreId
                    startJobWithBusyIndicator(UpdateRewardOrPunishmentJob(this), "请稍候...")
                }
            }
        }
        initData()
    }

    /**
     * Forwarded so the list view can receive results of activities it started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        binding.rvRewardOrPunishment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Also serves as the status view's retry action. Missing ids are sent as empty strings, and in
     * detail mode the submit button is hidden before loading.
     */
    private fun initData() {
        if (mode == InspectShowMode.Add) {
            startJob(InitCreateRewardOrPunishmentJob(deptId ?: "", partId ?: "", personId ?: ""))
        } else {
            binding.tvCreateRewardOrPunishment.gone()
            startJob(
                GetRewardOrPunishmentDetailJob(
                    GetRewardOrPunishmentDetailParam(
                        personId ?: "",
                        scoreId ?: ""
                    )
                )
            )
        }
    }

    /**
     * Add-mode load result: binds person info, fills the list with the person, summary and
     * operator tree, then attaches the header. A failure not already handled is shown as an error
     * in the status view.
     */
    fun onEventMainThread(result: InitCreateRewardOrPunishmentResult) {
        if (result.isSucc) {
            binding.viewStatus.showContent()
            bindPersonInfo(result.personInfo)
            binding.rvRewardOrPunishment.initAddData(
                result.personInfo,
                result.personSummary,
                result.operatorTree
            )
            binding.rvRewardOrPunishment.initHeaderView(headerBinding.root)
        } else if (!result.isExceptionHandled) {
            binding.viewStatus.showError(result.errMsg)
        }
    }

    /**
     * The detail-mode load also shows the more button that opens the action sheet, and it stores
     * the detail for the edit and delete checks.
     */
    fun onEventMainThread(result: GetRewardOrPunishmentDetailResult) {
        if (result.isSucc) {
            binding.viewStatus.showContent()
            binding.topBarRewardOrPunishment.setThirdBtnUI(R.drawable.topbar_more_selector)
            bindPersonInfo(result.personInfo)
            binding.rvRewardOrPunishment.initDetailData(
                result.rewardOrPunishmentDetail,
                result.personInfo?.projectId ?: "",
                partId
            )
            binding.rvRewardOrPunishment.initHeaderView(headerBinding.root)
            detail = result.rewardOrPunishmentDetail
        } else if (!result.isExceptionHandled) {
            binding.viewStatus.showError(result.errMsg)
        }
    }

    /**
     * The busy indicator is dismissed in both outcomes; a successful create finishes without
     * setting a result.
     */
    fun onEventMainThread(result: CreateRewardOrPunishmentResult) {
        dismissBusyIndicator()
        if (result.isSucc) {
            showToast("新增奖罚成功")
            finish()
        } else if (!result.isExceptionHandled) {
            showToast(result.errMsg)
        }
    }

    /**
     * A null argument leaves the previous personInfo and header unchanged.
     */
    private fun bindPersonInfo(personInfo: PersonInfo?) {
        if (personInfo == null) return
        this.personInfo = personInfo
        headerBinding.personInfo = personInfo
    }

    /**
     * The checks run in order. A presenceStatus other than 1 (including when no person is loaded)
     * blocks editing, then a canDel that is not true blocks it. A user who is not the creator must
     * then pass the edit permission check, and only after all of these does the screen enter edit
     * mode.
     */
    private fun edit() {
        if (personInfo?.presenceStatus != 1) {
            showTip("该人员已退场，暂不支持“编辑奖罚”操作")
        } else if (detail?.canDel != true) {
            showTip("该成员已参与考试，不能编辑历史扣分信息")
        } else {
            val isYourself = detail?.createUserName == UserSession.getInstance().userName
            if (!isYourself &&
                !PermissionManager.getInstance().checkPermission(this, "编辑安全考核")) {
                return
            }
            updateViewState(true)
        }
    }

    /**
     * Follows the same creator-or-permission rule as edit() but has no presence check; the delete
     * job starts only from the confirm dialog's positive button.
     */
    private fun delete() {
        if (detail?.canDel != true) {
            showTip("该成员已参与考试，不能删除历史扣分信息")
        } else {
            val isYourself = detail?.createUserName == UserSession.getInstance().userName
            if (isYourself ||
                PermissionManager.getInstance().checkPermission(this, "删除安全考核")) {
                AlertDialog.Builder(this)
                    .setTitle("删除奖罚记录")
                    .setMessage("是否删除该条奖罚记录")
                    .setPositiveButton("删除") { _, _ -> startDeleteJob() }
                    .setNegativeButton("取消", null)
                    .show()
                    .setCanceledOnTouchOutside(true)
            }
        }
    }

    /**
     * Deletes a one-element list holding this record's id, or an empty string if there is none.
     */
    private fun startDeleteJob() {
        startJobWithBusyIndicator(
            DeleteRewardOrPunishmentJob(listOf(scoreId ?: "")),
            "正在删除..."
        )
    }

    /**
     * On success this marks dataChanged and calls back(), which in detail mode finishes with
     * RESULT_OK.
     */
    fun onEventMainThread(result: DeleteRewardOrPunishmentResult) {
        dismissBusyIndicator()
        if (result.isSucc) {
            ToastUtils.showShort("删除成功")
            dataChanged = true
            back()
        } else if (!result.isExceptionHandled) {
            ToastUtils.showShort(result.errMsg)
        }
    }

    /**
     * A successful update returns to detail mode and passes the returned enclosures to the list
     * view; the activity stays open.
     */
    fun onEventMainThread(result: UpdateRewardOrPunishmentResult) {
        dismissBusyIndicator()
        if (result.isSucc) {
            showToast("编辑奖罚成功")
            dataChanged = true
            updateViewState(false, result.enclosureVos)
        } else if (!result.isExceptionHandled) {
            showToast(result.errMsg)
        }
    }

    /**
     * With editable true this switches to Edit: it hides the more button, shows submit and unlocks
     * the list. With false it returns to Detail and passes the enclosures and the revert flag to
     * the list view; back() passes revert = true when the user discards edits.
     */
    private fun updateViewState(
        editable: Boolean,
        enclosures: List<EnclosureVo>? = null,
        revert: Boolean = false
    ) {
        if (editable) {
            mode = InspectShowMode.Edit
            binding.topBarRewardOrPunishment.setThirdBtnUI(-1)
            binding.topBarRewardOrPunishment.setTitle("编辑奖罚")

            binding.tvCreateRewardOrPunishment.visible()
            binding.rvRewardOrPunishment.updateEditState(true)
        } else {
            mode = InspectShowMode.Detail
            binding.topBarRewardOrPunishment.setThirdBtnUI(R.drawable.topbar_more_selector)
            binding.topBarRewardOrPunishment.setTitle("奖罚详情")

            binding.tvCreateRewardOrPunishment.gone()
            binding.rvRewardOrPunishment.updateEditState(false, enclosures, revert)
        }
    }

    /**
     * In detail mode this finishes, with RESULT_OK only after a change. In Add or Edit,
     * checkSubmit (told whether this is add mode) decides whether a confirmation is needed.
     * Discarding finishes the activity in add mode, but in edit mode it only returns to detail
     * with revert.
     */
    private fun back() {
        if (mode == InspectShowMode.Detail) {
            if (dataChanged) {
                setResult(Activity.RESULT_OK)
            }
            finish()
        } else {
            // Ask before discarding unsaved input
            if (binding.rvRewardOrPunishment.checkSubmit(mode == InspectShowMode.Add)) {
                AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("本次内容未保存，放弃并退出？")
                    .setPositiveButton("放弃") { _, _ ->
                        if (mode == InspectShowMode.Add) {
                            finish()
                        } else {
                            updateViewState(false, revert = true)
                        }
                    }
                    .setNegativeButton("取消", null)
                    .show()
                    .setCanceledOnTouchOutside(true)
            } else if (mode == InspectShowMode.Add) {
                finish()
            } else {
                // With nothing to confirm, edit mode goes back to detail without revert.
                updateViewState(false)
            }
        }
    }

    /**
     * A single-button dialog used for the cases where edit or delete is blocked.
     */
    private fun showTip(message: String) {
        AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage(message)
            .setPositiveButton("确定", null)
            .show()
            .setCanceledOnTouchOutside(true)
    }
}
