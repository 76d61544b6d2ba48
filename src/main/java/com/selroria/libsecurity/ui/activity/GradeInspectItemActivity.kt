/*
 * Lets the user score one sub-item sheet of a safety grade and returns the edited sheet to the
 * screen that opened it. The incoming SubentrySheetInstParam is held in mSaveParam, and a template
 * load job fills two lists: guarantee items (type 1) and general items (type 2), each with its own
 * adapter. Tapping an item opens GradeDeductScoreActivity. Its returned deductions go into
 * mDeductScoreMap, update the row's score and trigger calculateScore, which also writes the totals
 * into mSaveParam. Submit copies text, attachments and maps into mSaveParam and returns it, while
 * back compares working state with mSaveParam before leaving.
 */
package com.selroria.libsecurity.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import core.AppContext
import com.selroria.libmodulebridge.module.service.IBimService
import com.selroria.libsecurity.R
import com.selroria.libsecurity.databinding.ActivityGradeInspectitemBinding
import com.selroria.libsecurity.job.GetSubentrySheetTempJob
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.CheckItemTempEntity
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.GetSubentrySheetTempParam
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.GetSubentrySheetTempResult
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.SubentrySheetTempEntity
import com.selroria.libsecurity.tools.GradeTool
import com.selroria.libsecurity.ui.adapter.SubentrySheetTempsListAdapter
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import com.selroria.mylubancommon.ui.activity.PreviewVideoActivity
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter.BvDocInfo
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView
import org.ServiceLocator
import util.CollectionUtils
import app.util.ObjectCloner
import app.util.TextCompareUtils
import java.io.Serializable

/**
 * initView must run to completion before other members are used, because mDeductScoreMap and both
 * adapters are only created inside initSheetList.
 */
class GradeInspectItemActivity : KtBaseActivity<ActivityGradeInspectitemBinding>() {

    companion object {

        /**
         * 传参 分项表数据
         */
        const val INTENT_KEY_SUBENTRYSHEET_TEMP_DATA = "GradeInspectItemActivity.data"

        /**
         * 返回 选择的分项表模板数据
         */
        const val INTENT_RESULT_KEY_DEDUCTSCORE_DATA = "GradeInspectItemActivity.ResultData"

        /**
         * Used both when launching GradeDeductScoreActivity from either list and in handleData to
         * pick out that screen's result from the results the attachment view also receives.
         */
        const val REQUEST_CODE_SELECT_ITEM = 201

        /**
         * The caller reads its answer under the literal key "AddSecurityGradeActivity.ResultData"
         * set in submitData, not under either key above. A null param makes initView show a toast
         * and finish at once.
         */
        fun enter(
            activity: Activity,
            requestCode: Int,
            subentrySheetInstParam: AddSecurityGradeActivity.SubentrySheetInstParam?,
        ) {
            val intent = Intent(activity, GradeInspectItemActivity::class.java)
            intent.putExtra(INTENT_KEY_SUBENTRYSHEET_TEMP_DATA, subentrySheetInstParam)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private var guaranteeItemListAdapter: SubentrySheetTempsListAdapter? = null
    private var generalItemListAdapter: SubentrySheetTempsListAdapter? = null
    /**
     * Maps a check item id to that item's deductions (deduction key to deducted value). An entry
     * with an empty inner map means the item was scored with no deductions. An empty outer map
     * means nothing is scored, so calculateScore clears every total and submitData refuses to
     * return.
     */
    lateinit var mDeductScoreMap: HashMap<String, HashMap<String, Double>>
    private var mSaveParam: AddSecurityGradeActivity.SubentrySheetInstParam? = null
    /**
     * Stays null until the first successful load; onEventMainThread uses that to choose between a
     * full-screen error and a toast on failure.
     */
    private var mSubSheetTempEntity: SubentrySheetTempEntity? = null

    override fun needFlagTranslucentStatus(): Boolean = false

    override fun shouldRegisterEventBus(): Boolean = true

    /**
     * Back is routed through pressBack so unsaved edits trigger the confirmation dialog; returning
     * true consumes the key so the default finish does not also run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The attachment view gets every result first, for the camera, album and document picker
        // it starts itself; handleData then keeps only the deduct score result.
        binding.lbavItem.onActivityResult(requestCode, resultCode, data)
        handleData(requestCode, data)
    }

    /**
     * A null intent is ignored. Apart from that, only the request code is checked, and the result
     * code is not consulted.
     */
    private fun handleData(requestCode: Int, data: Intent?) {
        data ?: return
        if (requestCode == REQUEST_CODE_SELECT_ITEM) {
            handleSubmitData(data.getSerializableExtra(INTENT_RESULT_KEY_DEDUCTSCORE_DATA) as? SelectDeductScoreTempParam
            )
        }
    }

    /**
     * Applies one result from GradeDeductScoreActivity. The returned map replaces the item's entry
     * in mDeductScoreMap, even when it is empty. The row score is derived from it, the matching
     * adapter row is updated, and totals are recalculated for that item's type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleSubmitData(param: SelectDeductScoreTempParam?) {
        param ?: return
        // the check item id may be null; the map then stores it under a null key
        (mDeductScoreMap as HashMap<String?, HashMap<String, Double>>)[param.checkItemId] = param.deductScoreItemMap
        // An empty map means no deductions, so the row gets the item's full score.
        var score = if (param.deductScoreItemMap.isEmpty()) {
            param.score!! //不扣分情况下
        } else {
            var sumDeductScore = 0.0
            // Null deduction values are skipped. Example: full score 10 with deductions {a: 3, b:
            // 4.5} gives 10 − 7.5 = 2.5.
            for ((_, value) in param.deductScoreItemMap) {
                if (value != null) {
                    sumDeductScore += value
                }
            }
            // The score is floored at zero: deductions summing to 12 on a 10-point item give 0.0,
            // and so does a null full score when deductions exist.
            if (param.score != null && sumDeductScore < param.score!!) {
                (param.score!! - sumDeductScore)
            } else {
                0.0
            }
        }
        // Only types 1 and 2 update a row. Any other value, such as the default −1, still
        // recalculates but leaves both lists untouched.
        if (param.checkItemType == 1) {
            guaranteeItemListAdapter?.updateItemScore(param.checkItemId, score, param.position)
        } else if (param.checkItemType == 2) {
            generalItemListAdapter?.updateItemScore(param.checkItemId, score, param.position)
        }
        calculateScore(param.checkItemType)
    }

    /**
     * @param checkItemType 1, 如果有输入项 且一项=0 或保证项小计分值<40(49) 则检查评分表总得分为0
     */
    @SuppressLint("SetTextI18n")
    private fun calculateScore(checkItemType: Int?) {
        // With no scored item, all six labels are blanked and every total on mSaveParam is set to
        // null, so a returned sheet carries no stale totals.
        if (mDeductScoreMap.isEmpty()) {
            binding.tvGuaranteeItemScore.text = ""
            binding.tvGeneralItemScore.text = ""
            binding.tvShouldscore.text = ""
            binding.tvActualscore.text = ""
            binding.tvDeductscore.text = ""
            binding.tvCheckscore.text = ""
            mSaveParam?.guaranteeScore = null
            mSaveParam?.generalScore = null
            mSaveParam?.totalScore = null
            mSaveParam?.shouldScore = null
            mSaveParam?.deductScore = null
            mSaveParam?.actualScore = null
            return
        }
        // Each pair is used here as (should score, actual score) for its list, matching the
        // comments on the sums below.
        val tempGuaranteeScore = guaranteeItemListAdapter!!.calculateTypeScore()
        val tempGeneralScore = generalItemListAdapter!!.calculateTypeScore()

        val sumShouldScore = tempGuaranteeScore.first + tempGeneralScore.first //应得分合计
        val sumActualScore = tempGuaranteeScore.second + tempGeneralScore.second //实得分合计
        val sumDeductScore = sumShouldScore - sumActualScore //扣分合计
        var sumCheckScoreNew: Double = 0.0 //检查项得分
        // mSaveParam.type 1 uses a 40-point guarantee pass line and every other type uses 49;
        // initScore shows the same numbers in the hint text.
        val passThreshold = if (mSaveParam?.type == 1) 40 else 49
        // The guarantee actual score is rescaled to the guarantee total from calculateTotalScore.
        // Example: should 30, actual 24, total 60 gives 24/30·60 = 48. That passes for type 1 (48
        // ≥ 40) but fails otherwise (48 < 49), leaving the check score at 0.
        if (tempGuaranteeScore.first > 0.0) {
            val sumGuaranteeTotalScore = guaranteeItemListAdapter!!.calculateTotalScore()
            val sumGuaranteeActualScore =
                tempGuaranteeScore.second / tempGuaranteeScore.first * sumGuaranteeTotalScore
            if (sumGuaranteeActualScore < passThreshold || //保证项小计得分<40(49)
                guaranteeItemListAdapter!!.containZeroScoreItem()
            ) {            //保证项其中一项得0分
                //0
            } else if (sumShouldScore != 0.0) {
                // The check score is a percentage of all scored items. Example: actual 70 of
                // should 80 gives 87.5. The sumShouldScore check avoids dividing by zero.
                sumCheckScoreNew = sumActualScore / sumShouldScore * 100
            }
        } else if (sumShouldScore != 0.0) {
            // With no guarantee should score, the zero-score and threshold rules are skipped and
            // only the percentage applies.
            sumCheckScoreNew = sumActualScore / sumShouldScore * 100
        }
        //已评分情况下，只显示保证项小计和就评项小计得分
        //保证项小计和就评项小计, 标题, 应得、实得、检查项、扣分 0分时也要显示
        if (checkItemType == 1) { //1
            // Only the subtotal of the type passed in is refreshed; the other label keeps its last
            // text. An empty mark map for that list blanks its subtotal and nulls the stored
            // value.
            if (guaranteeItemListAdapter!!.mMarkScoreMap.isEmpty()) {
                mSaveParam?.guaranteeScore = null
                binding.tvGuaranteeItemScore.text = ""
            } else {
                mSaveParam?.guaranteeScore = tempGuaranteeScore.second
                binding.tvGuaranteeItemScore.text =
                    GradeTool.formatScore(tempGuaranteeScore.second) + "分"
            }
        } else if (checkItemType == 2) {
            if (generalItemListAdapter!!.mMarkScoreMap.isEmpty()) {
                mSaveParam?.generalScore = null
                binding.tvGeneralItemScore.text = ""
            } else {
                mSaveParam?.generalScore = tempGeneralScore.second
                binding.tvGeneralItemScore.text = GradeTool.formatScore(tempGeneralScore.second) + "分"
            }
        }
        // Whenever anything is scored, these four totals are shown even at zero.
        binding.tvShouldscore.text = GradeTool.formatScore(sumShouldScore) + "分"
        binding.tvActualscore.text = GradeTool.formatScore(sumActualScore) + "分"
        binding.tvDeductscore.text = GradeTool.formatScore(sumDeductScore) + "分"
        binding.tvCheckscore.text = GradeTool.formatScore(sumCheckScoreNew) + "分"

        // These fields are written into mSaveParam right away, before submit. They are returned
        // only if submitData later calls setResult.
        mSaveParam?.totalScore = sumCheckScoreNew
        mSaveParam?.shouldScore = sumShouldScore
        mSaveParam?.deductScore = sumDeductScore
        mSaveParam?.actualScore = sumActualScore
    }

    override fun initView() {
        // Without a usable param nothing is set up. The screen shows a toast and finishes,
        // skipping all initialisation below.
        mSaveParam =
            intent?.getSerializableExtra(INTENT_KEY_SUBENTRYSHEET_TEMP_DATA) as? AddSecurityGradeActivity.SubentrySheetInstParam
        if (mSaveParam == null) {
            finish()
            showToast("参数异常")
            return
        }
        // Order matters. initSheetList creates mDeductScoreMap and the adapters used by later
        // steps, and initData starts the template load last, once the lists can receive data.
        initTopbar()
        initSheetList()

        binding.tvGradeSheetName.text = mSaveParam?.subentrySheetTempName
        binding.tvSubmit.setOnClickListener { submitData() }
        // The watcher is attached before setText below, so the saved detail text also updates the
        // "n/300" counter.
        binding.etInspectContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tvInspectContentTextLimit.text =
                    "${s.toString().length}/300"
            }

        })
        binding.etInspectContent.setText(mSaveParam?.checkDetail)
        initAttachenmentView()
        initScore()
        keyboardListener()
        initData()
    }

    /**
     * Validates, then returns the edited param. At least one item must be scored. If the guarantee
     * list has rows, every row needs an entry in its adapter's mMarkScoreMap. For example, 3 marks
     * for 4 guarantee rows blocks submit. General items may stay unscored.
     */
    @SuppressLint("SetTextI18n")
    private fun submitData() {
        if (mDeductScoreMap.isEmpty()) {
            showToast("至少填写一个检查项目")
            return
        }
        guaranteeItemListAdapter?.let {
            if (!CollectionUtils.isEmpty(it.data)) {
                val markScoreCount = it.mMarkScoreMap.size
                if (markScoreCount < it.data.size) {
                    showToast("请完善保证项目评分")
                    return
                }
            }
        }
        mSaveParam?.checkDetail = binding.etInspectContent.text.toString()
        // The safe cast leaves attachmentInfos null if the view's list is not an ArrayList.
        mSaveParam?.attachmentInfos =
            binding.lbavItem.attachmentInfoList as? ArrayList<AttachmentItem>
        mSaveParam?.deductScoreMap = mDeductScoreMap
        guaranteeItemListAdapter?.let { it ->
            mSaveParam?.guaranteeMarkScoreMap = it.mMarkScoreMap
        }
        generalItemListAdapter?.let { it ->
            mSaveParam?.generalMarkScoreMap = it.mMarkScoreMap
        }
        val intent = Intent()
        intent.putExtra(
            "AddSecurityGradeActivity.ResultData",
            mSaveParam
        )
        // The key here must match what the caller reads; it differs from
        // INTENT_RESULT_KEY_DEDUCTSCORE_DATA, which is only used to read the deduct score result.
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun initAttachenmentView() {
        if (!CollectionUtils.isEmpty(mSaveParam?.attachmentInfos)) {
            // The view receives ObjectCloner.clone of the saved list rather than the list itself.
            // checkModified then compares the view's list against mSaveParam.attachmentInfos.
            binding.lbavItem.attachmentInfoList = ObjectCloner.clone(mSaveParam!!.attachmentInfos)
        }
        binding.lbavItem.setEditable(true)
        binding.lbavItem.setOnOperateListener(object : LBAttachmentView.OnOperateListener {
            override fun onAdd() {
                // The dialog choices map by index: 0 camera, 1 album, 2 document picker; other
                // indices do nothing.
                binding.lbavItem.showDefaultItemDialog { _, which ->
                    when (which) {
                        0 -> // 相机
                            binding.lbavItem.requestCameraAndTakePhoto()

                        1 -> // 相册
                            binding.lbavItem.openAlbum()

                        2 ->
                            binding.lbavItem.openDocumentPicker()
                    }
                }
            }

            override fun onOpen(item: AttachmentItem?, position: Int) {
                item ?: return
                attachmentOpen(item, position)
            }

            override fun onRemove(item: AttachmentItem?, position: Int) {
                binding.lbavItem.removeAttachment(position)
            }

            // Copies the edited name into the BvDocInfo source so the document record carries the
            // new name; other sources keep only the item name.
            override fun onRename(item: AttachmentItem?, position: Int) {
                item ?: return
                if (item.source is BvDocInfo) {
                    (item.source as BvDocInfo).filename = item.name
                }
            }

        })
    }

    /**
     * Dispatches on item.type. 1 opens the photo preview at the photo-list index. 2 opens a
     * BvDocInfo through the BIM service, doing nothing if no service is returned. 4 plays the
     * video by path, or shows a toast when the path is empty. Any other type goes to openFile.
     */
    private fun attachmentOpen(item: AttachmentItem, position: Int) {
        when (item.type) {
            1 -> {
                binding.lbavItem.run {
                    //预览
                    binding.lbavItem.previewEditPhoto(
                        getPositionInPhoto(
                            this,
                            position
                        )
                    )
                }
            }
            2 -> {
                if (item.source is BvDocInfo) {
                    val bvDocInfo = item.source as BvDocInfo
                    val service: IBimService? = ServiceLocator.getBimService()
                    service?.openDocInfo(bvDocInfo)
                }
            }
            4 -> {
                if (!TextUtils.isEmpty(item.path)) {
                    PreviewVideoActivity.enter(this, item.path)
                } else {
                    Toast.makeText(this, "视频文件异常", Toast.LENGTH_SHORT).show()
                }
            }

            else -> {
                binding.lbavItem.openFile(item.path)
            }
        }
    }

    /**
     * Converts a position in the full attachment list into an index among previewable items: type
     * 1, plus type 2 whose docType is 8. Example: [photo, doc with docType 3, photo] with itemPos
     * 2 counts indices 0 and 2, giving 1.
     */
    private fun getPositionInPhoto(attachmentView: LBAttachmentView, itemPos: Int): Int {
        val attachments = attachmentView.attachment
        var position = -1 // index of the item among the previewable photos
        var count = 0
        // An itemPos outside the list skips the loop entirely, and the clamp below then returns 0.
        while (count <= itemPos && itemPos < attachments.size) {
            if (attachments[count].type == 1) {
                position++
            } else if (attachments[count].type == 2) {
                if ((attachments[count].source as BvDocInfo).docType == 8) {
                    position++
                }
            }
            count++
        }
        if (position < 0)
            position = 0
        return position
    }

    private fun initData() {
        startGetSubentrySheetTempJob()
    }

    /**
     * Restores the totals last saved with this sheet, labelling only values that are non-null;
     * calculateScore overwrites them after the next edit.
     */
    private fun initScore() {
        if (mSaveParam?.guaranteeScore != null) {
            binding.tvGuaranteeItemScore.text =
                GradeTool.formatScore(mSaveParam?.guaranteeScore) + "分"
        }
        if (mSaveParam?.generalScore != null) {
            binding.tvGeneralItemScore.text =
                GradeTool.formatScore(mSaveParam?.generalScore) + "分"
        }
        if (mSaveParam?.shouldScore != null) {
            binding.tvShouldscore.text =
                GradeTool.formatScore(mSaveParam?.shouldScore) + "分"
        }
        if (mSaveParam?.deductScore != null) {
            binding.tvDeductscore.text =
                GradeTool.formatScore(mSaveParam?.deductScore) + "分"
        }
        if (mSaveParam?.actualScore != null) {
            binding.tvActualscore.text =
                GradeTool.formatScore(mSaveParam?.actualScore) + "分"
        }
        if (mSaveParam?.totalScore != null) {
            binding.tvCheckscore.text = GradeTool.formatScore(mSaveParam?.totalScore) + "分"
        }
        // Tapping the hint icon fades the rule text in over 500 ms, and a delayed post fades it
        // out again 3000 ms later.
        binding.ivHintRule.setOnClickListener {
            binding.tvHintRule.animate().alpha(1f).setDuration(500).start()
            AppContext.getMainHandler().postDelayed({
                binding.tvHintRule.animate().alpha(0f).setDuration(500).start()
            }, 3000)
        }
        if (mSaveParam?.type == 1) {
            binding.tvHintRule.text =
                "保证项目中有一项未得分或保证\n项目小计得分不足40分，此分项\n检查评分表不应得分"
        } else {
            binding.tvHintRule.text =
                "保证项目中有一项未得分或保证\n项目小计得分不足49分，此分项\n检查评分表不应得分"
        }
    }

    private fun keyboardListener() {
        // The submit bar is hidden while the soft keyboard is up, and the content is laid out
        // again so it can use the freed space.
        addKeyboardListener { visible ->
            binding.tvSubmit.visibility = if (visible) View.GONE else View.VISIBLE
            binding.llytContent.requestLayout()
        }
    }

    /**
     * A null pair, or an empty group, hides that section and clears its adapter. The casts to
     * MutableList<CheckItemTempEntity> rely on classifySheetList never adding null items.
     */
    private fun setSheetListData(
        sheetListPair: Pair<Pair<String?, ArrayList<CheckItemTempEntity?>>,
                Pair<String?, ArrayList<CheckItemTempEntity?>>>?,
    ) {
        if (CollectionUtils.isEmpty(sheetListPair?.first?.second)) {
            binding.llytFirstItem.visibility = View.GONE
            guaranteeItemListAdapter?.setNewData(null)
        } else {
            binding.llytFirstItem.visibility = View.VISIBLE
            guaranteeItemListAdapter?.setNewData(sheetListPair?.first?.second as MutableList<CheckItemTempEntity>?)
            binding.tvFirstItem.text = sheetListPair?.first?.first
        }
        if (CollectionUtils.isEmpty(sheetListPair?.second?.second)) {
            binding.llytSecondItem.visibility = View.GONE
            generalItemListAdapter?.setNewData(null)
        } else {
            binding.llytSecondItem.visibility = View.VISIBLE
            generalItemListAdapter?.setNewData(sheetListPair?.second?.second as MutableList<CheckItemTempEntity>?)
            binding.tvSecondItem.text = sheetListPair?.second?.first
        }
    }

    private fun initSheetList() {
        // The working deduction map starts from ObjectCloner.clone of the saved one. checkModified
        // compares the two, and submitData hands the working map back.
        mDeductScoreMap = ObjectCloner.clone(mSaveParam!!.deductScoreMap)

        binding.rvGuaranteeItem.layoutManager = LinearLayoutManager(this)
        // Each adapter starts with an empty list (filled after the load) and the saved mark score
        // map for its type.
        guaranteeItemListAdapter = SubentrySheetTempsListAdapter(
            R.layout.rvitem_subentrysheet_temps_list,
            ArrayList(),
            mSaveParam!!.guaranteeMarkScoreMap,
            true
        )
        guaranteeItemListAdapter!!.mOnClickItemListener =
            object : SubentrySheetTempsListAdapter.OnClickItemListener {
                override fun onCancelItem(item: CheckItemTempEntity?) {
                    cancelItem(item)
                }

            }
        // Builds the request for the deduct screen: item id, full score, row position and type 1.
        // Existing deductions are passed along so the screen opens with the current state;
        // otherwise the param keeps its empty default map.
        guaranteeItemListAdapter!!.setOnItemClickListener { _, _, position ->
            val checkItem =
                guaranteeItemListAdapter?.data?.get(position) as CheckItemTempEntity?
            val param = SelectDeductScoreTempParam().apply {
                checkItemId = checkItem?.id
                score = checkItem?.score
                this.position = position
                checkItemType = 1
                if (mDeductScoreMap.containsKey(checkItem?.id)) {
                    deductScoreItemMap = mDeductScoreMap[checkItem?.id]!!
                }
            }
            // The result returns through onActivityResult → handleData → handleSubmitData, which
            // uses the position carried here to update the row.
            GradeDeductScoreActivity.enter(
                this,
                REQUEST_CODE_SELECT_ITEM,
                checkItem,
                param
            )
        }
        binding.rvGuaranteeItem.adapter = guaranteeItemListAdapter

        binding.rvGeneralItem.layoutManager = LinearLayoutManager(this)
        generalItemListAdapter = SubentrySheetTempsListAdapter(
            R.layout.rvitem_subentrysheet_temps_list,
            ArrayList(),
            mSaveParam!!.generalMarkScoreMap,
            true
        )
        generalItemListAdapter!!.mOnClickItemListener =
            object : SubentrySheetTempsListAdapter.OnClickItemListener {
                override fun onCancelItem(item: CheckItemTempEntity?) {
                    cancelItem(item)
                }}
        // Same flow as the guarantee list, but tagged as type 2 so results update
        // generalItemListAdapter.
        generalItemListAdapter!!.setOnItemClickListener { _, _, position ->
            val checkItem =
                generalItemListAdapter?.data?.get(position) as CheckItemTempEntity?
            val param = SelectDeductScoreTempParam().apply {
                checkItemId = checkItem?.id
                score = checkItem?.score
                this.position = position
                checkItemType = 2
                if (mDeductScoreMap.containsKey(checkItem?.id)) {
                    deductScoreItemMap = mDeductScoreMap[checkItem?.id]!!
                }
            }
            GradeDeductScoreActivity.enter(
                this,
                REQUEST_CODE_SELECT_ITEM,
                checkItem,
                param
            )
        }
        binding.rvGeneralItem.adapter = generalItemListAdapter
    }

    /**
     * Drops the item's deductions. Totals are recalculated only if an entry was actually removed,
     * using the item's type to choose which subtotal label to refresh.
     */
    private fun cancelItem(item: CheckItemTempEntity?) {
        val removedDeductScoreMap = mDeductScoreMap.remove(item?.id)
        removedDeductScoreMap ?: return
        calculateScore(item?.type)
    }

    /**
     * Returns null for a missing or empty template, which setSheetListData treats as two empty
     * sections. Null items and types other than 1 or 2 are dropped. Each group's title is the
     * typeName of the last item of that type.
     */
    private fun classifySheetList(sheetTemp: SubentrySheetTempEntity?): Pair<
            Pair<String?, ArrayList<CheckItemTempEntity?>>,
            Pair<String?, ArrayList<CheckItemTempEntity?>>>? {
        val warrantyItemList = ArrayList<CheckItemTempEntity?>()
        val generalItemList = ArrayList<CheckItemTempEntity?>()
        var warrantyItemName: String? = null
        var generalItemName: String? = null
        if (sheetTemp == null || CollectionUtils.isEmpty(sheetTemp.checkItemTemps)) { //列表为空
            return null
        } else {
            for (checkItem in sheetTemp.checkItemTemps!!) {
                if (checkItem == null) continue
                if (checkItem.type == 1) {
                    warrantyItemName = checkItem.typeName
                    warrantyItemList.add(checkItem)
                } else if (checkItem.type == 2) {
                    generalItemName = checkItem.typeName
                    generalItemList.add(checkItem)
                }
            }
        }
        return Pair(Pair(warrantyItemName, warrantyItemList),
            Pair(generalItemName, generalItemList))
    }

    /**
     * 设置顶部导航条
     */
    private fun initTopbar() {
        binding.topbar.setBarConfig(
            R.drawable.topbar_back_selector,
            -1,
            -1, "检查项目", R.drawable.topbar_bg2
        )
        binding.topbar.refresh()
        // The top bar's back button shares the unsaved-changes check used by the hardware back
        // key.
        binding.topbar.setOnFirstBtnClickListener { pressBack() }
    }

    /**
     * Discarding finishes without setResult, so the caller receives RESULT_CANCELED with no data.
     */
    private fun pressBack() {
        if (checkModified()) {
            AlertDialog.Builder(this@GradeInspectItemActivity)
                .setTitle("提示")
                .setMessage("本次内容未保存，放弃并退出？")
                .setPositiveButton("放弃") { _, _ ->
                    finish()
                }.setNegativeButton("取消", null)
                .show().setCanceledOnTouchOutside(true)
        } else {
            finish()
        }
    }

    ///分项表检查项是否更改
    private fun checkModified(): Boolean {
        // The checks run cheapest first and stop at the first difference: deduction entry count,
        // then each item's deductions, then the detail text, then attachments.
        if (mSaveParam!!.deductScoreMap.size != mDeductScoreMap.size) return true
        for ((key, value) in mDeductScoreMap) {
            // Because the sizes already match, a key missing from the saved map means the set of
            // scored items changed.
            if (mSaveParam!!.deductScoreMap.containsKey(key)) {
                val oldDeductScoreMap = mSaveParam!!.deductScoreMap[key]!!
                val newDeductScoreMap = value
                // 检查每条检查内容信息
                if (GradeTool.checkDeductScoreModified(
                        oldDeductScoreMap,
                        newDeductScoreMap
                    )
                ) return true
            } else return true
        }
        //检查内容是否更改
        if (!TextCompareUtils.equalsOrBothEmpty(
                mSaveParam?.checkDetail,
                binding.etInspectContent.text.toString()
            )
        ) {
            return true
        }
        //附件是否更改
        val oldSize = mSaveParam?.attachmentInfos?.size ?: 0
        // Attachments count as unchanged when the counts match and every current path appears in
        // the saved list; names and order are not compared.
        val newSize: Int =
            if (binding.lbavItem.attachmentInfoList != null) binding.lbavItem.attachmentInfoList!!.size else 0
        if (oldSize != newSize) {
            return true
        }
        val oldAttachments: MutableMap<String?, AttachmentItem> = HashMap()
        if (!CollectionUtils.isEmpty(mSaveParam?.attachmentInfos)) {
            for (item in mSaveParam!!.attachmentInfos!!) {
                oldAttachments[item.path] = item
            }
        }
        if (!CollectionUtils.isEmpty(binding.lbavItem.attachmentInfoList)) {
            for (item in binding.lbavItem.attachmentInfoList!!) {
                if (!oldAttachments.containsKey(item.path)) {
                    return true
                }
            }
        }

        return false
    }

    private fun startGetSubentrySheetTempJob() {
        // Without a template id nothing is requested, and both lists stay empty.
        mSaveParam?.subentrySheetTempId ?: return
        val templateIds: ArrayList<String?> = ArrayList()
        templateIds.add(mSaveParam?.subentrySheetTempId)
        val param = GetSubentrySheetTempParam(
            mSaveParam?.type,
            templateIds
        )
        val job = GetSubentrySheetTempJob(param)
        // Only the single current template id is requested. The trailing lambda passed here calls
        // finish(), and the job's GetSubentrySheetTempResult is handled in onEventMainThread.
        startJobWithBusyIndicator(job, "获取评分分项表模板中...") { finish() }
    }

    /**
     * A success with no templates hides the content and submit and shows an empty view with no
     * retry. Otherwise only the first template is shown. A failure not already handled shows a
     * full-screen error with retry if nothing is loaded yet, or just a toast if lists are already
     * displayed.
     */
    @SuppressLint("SetTextI18n")
    fun onEventMainThread(result: GetSubentrySheetTempResult) {
        dismissBusyIndicator()
        if (result.isSucc) {
            val noData = CollectionUtils.isEmpty(result.sheetTempList)
            if (noData) {
                binding.llytContent.visibility = View.GONE
                binding.tvSubmit.visibility = View.GONE
                showErrorView(
                    R.drawable.hint_content_empty,
                    result.errMsg,
                    null
                )
                return
            } else binding.errorView.visibility = View.GONE
            binding.llytContent.visibility = View.VISIBLE
            binding.tvSubmit.visibility = View.VISIBLE
            //这里只選擇一個分項表模板結果
            mSubSheetTempEntity = result.sheetTempList?.get(0)
            //从所有列表中分类出保证项目、一般项目
            setSheetListData(classifySheetList(mSubSheetTempEntity))
        } else if (!result.isExceptionHandled) {
            //未加载出数据，异常时满屏显示异常
            if (mSubSheetTempEntity == null) {
                binding.llytContent.visibility = View.GONE
                binding.tvSubmit.visibility = View.GONE
                showErrorView(
                    R.drawable.hint_net_error,
                    result.errMsg
                ) { startGetSubentrySheetTempJob() }
            } else {
                showToast(result.errMsg)
            }
        }
    }

    /**
     * Carries one item's scoring request and result between this screen and
     * GradeDeductScoreActivity, so it must stay Serializable. checkItemType and position are −1
     * when unset, and an empty deductScoreItemMap means full score.
     */
    data class SelectDeductScoreTempParam(
        var checkItemId: String? = null,
        var score: Double? = null,
        var checkItemType: Int = -1,
        var position: Int = -1,
        var deductScoreItemMap: HashMap<String, Double> = HashMap()
    ) : Serializable
}
