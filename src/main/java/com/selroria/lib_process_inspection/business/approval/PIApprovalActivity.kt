/*
 * Shows an approval form for an inspection record, binds each form row to a field on
 * PIApprovalViewModel, and submits through that view model when the button is pressed. The fields
 * marked @Autowired supply approvalInfo, supervisionData and rentaTroType, and onCreate hands
 * approvalInfo to the view model. LiveData from the view model drives the busy indicator, toasts,
 * the chosen return node and completion. On success it raises shared refresh flags in
 * CurrentSelection, then finishes.
 */
package com.selroria.lib_process_inspection.business.approval

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.auth.AuthCodes
import app.auth.AuthManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.KeyboardUtils
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.ApprovalInfo
import com.selroria.lib_process_inspection.data.SupervisionData
import com.selroria.lib_process_inspection.databinding.ActivityPiApprovalBinding
import dagger.hilt.android.AndroidEntryPoint
import app.extensions.gone
import app.extensions.todayStartMillis
import app.extensions.visible
import items.BackNodeItem
import items.DateItem
import items.ToggleItem
import items.TextItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.selection.CurrentSelection

/**
 * 巡检审批
 */
@AndroidEntryPoint
class PIApprovalActivity : Hilt_PIApprovalActivity<ActivityPiApprovalBinding>() {

	private val piApprovalViewModel: PIApprovalViewModel by viewModels()

	@Autowired(name = "approvalInfo")
	lateinit var approvalInfo: ApprovalInfo

	@Autowired(name = "supervisionData")
	lateinit var supervisionData: SupervisionData

	/**
	 * Chooses which extra refresh flag is raised on success (0 inspection, 1 supervision), and a
	 * value of 1 also makes the supervision data editable.
	 */
	@JvmField
	@Autowired(name = "rentaTroType")
	var rentaTroType: Int = 0

	private val statusItem by lazy(LazyThreadSafetyMode.NONE) {
		ToggleItem().apply {
			this.setTitle("审批结果")
			this.setRequired(true)
			this.setOptions("通过" to "不通过")
		}
	}

	private val backNodeItem by lazy(LazyThreadSafetyMode.NONE) {
		BackNodeItem().apply {
			this.setTitle("退回至")
			this.setRequired(true)
		}
	}

	private val deadlineItem by lazy(LazyThreadSafetyMode.NONE) {
		DateItem().apply {
			this.setTitle("截止日期")
			this.setRequired(true)
		}
	}

	private val messageItem by lazy(LazyThreadSafetyMode.NONE) {
		TextItem().apply {
			this.setTitle("审批意见")
			this.setHint("选择不通过时必填")
			this.setRequired(true)
			this.setMaxLength(300)
		}
	}

	private val chooseBackNodeDialogFragment by lazy(LazyThreadSafetyMode.NONE) { ChooseBackNodeDialogFragment.newInstance() }

	/**
	 * True when rentaTroType is 1 or the current user holds launchCheckCode; it is read once, in
	 * onCreate.
	 */
	private val supervisionDataEditable: Boolean
		get() {
			return rentaTroType == 1
					|| AuthManager.hasAuth(AuthCodes.launchCheckCode)
		}

	override fun getLayoutId(): Int =
		R.layout.activity_pi_approval

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding.topBarApproval.titleTv.text = "审批"

		binding.tvGroupApprovalInfo.setGroupName("审批信息")

		// Choosing the first option (通过) sets approval and hides the return-node row; the second
		// option shows the row.
		binding.toggleViewStatus.initData(statusItem) { first ->
			piApprovalViewModel.approval = first

			if (first) {
				binding.optionViewBackNode.gone()
			} else {
				binding.optionViewBackNode.visible()
			}
		}

		// Picking a node opens the dialog, and its choice returns through chosenBackNode below;
		// clearing resets only the view model's id.
		binding.optionViewBackNode.initData(backNodeItem, beginSelectOptionListener = {
			chooseBackNodeDialogFragment.show(
				this.supportFragmentManager,
				""
			)
		}, onClearListener = {
			piApprovalViewModel.backNodeId = null
		})

		// Returning false rejects the pick; a null (cleared) date or any date from today's start
		// on is stored, while yesterday gets a toast and is not stored.
		binding.dateViewEndTime.initData(deadlineItem) { selectedDate ->
			if (selectedDate == null || selectedDate >= todayStartMillis()) {
				piApprovalViewModel.deadline = selectedDate
				return@initData true
			}

			showToast("审批截止日期不得早于今天")
			return@initData false
		}

		binding.mtvMessage.initData(messageItem) { piApprovalViewModel.message = it }

		binding.viewSupervisionData.initData(supervisionDataEditable, supervisionData)

		// Supervision date, photos and videos are read from the view at press time, while the
		// other rows pushed their values to the view model as they changed.
		binding.btnApproval.setOnClickListener {
			piApprovalViewModel.approval(
				binding.viewSupervisionData.getSupervisorActualArriveDate(),
				binding.viewSupervisionData.getPhotos(),
				binding.viewSupervisionData.getVideos()
			)
		}

		piApprovalViewModel.approvalInfo = approvalInfo

		// The busy indicator is given a callback that cancels the view model's loading jobs.
		piApprovalViewModel.loading.observe(this) { loading ->
			if (loading) {
				showBusyIndicator {
					piApprovalViewModel.cancelLoadingJobs()
				}
			} else {
				dismissBusyIndicator()
			}
		}
		piApprovalViewModel.toastText.observe(this) { text -> showToast(text) }
		// Updates the shown row and the view model's id together, so the displayed node and the
		// submitted one match.
		piApprovalViewModel.chosenBackNode.observe(this) {
			backNodeItem.setBackNode(it)
			backNodeItem.setValue(it.nodeName)
			binding.optionViewBackNode.updateValue(backNodeItem)

			piApprovalViewModel.backNodeId = it.nodeId
		}
		piApprovalViewModel.approvalSuccess.observe(this) {
			if (it) {
				CurrentSelection.setApprovalSuccess(true)
				// Any other value raises only the general approval flag.
				when (rentaTroType) {
					0 -> {
						CurrentSelection.setInspectionRefreshNeeded(true)
					}

					1 -> {
						CurrentSelection.setSupervisionRefreshNeeded(true)
					}
				}

				finish()
			}
		}
	}

	/**
	 * The submit button is hidden while the keyboard is open and reappears 100 ms after it closes.
	 */
	override fun registerSoftInputChangedListener(): KeyboardUtils.OnSoftInputChangedListener {
		return KeyboardUtils.OnSoftInputChangedListener { height ->
			if (height > 0) {
				binding.btnApproval.gone()
			} else {
				lifecycleScope.launch {
					delay(100)
					binding.btnApproval.visible()
				}
			}
		}
	}
}
