/*
 * Runs the screen for creating a safety grading record. It fetches a grading template for the type
 * passed in the intent, groups the template's sub-sheets into tabs, lets the user fill each
 * sub-sheet in GradeInspectItemActivity, and submits everything with AddGradeJob. Filled
 * sub-sheets come back through onActivityResult and are stored in mSaveParamMap, keyed first by
 * the owning sheet class type and then by sub-sheet template id; each change re-runs
 * calculateTotalScore. mSheetTempMap maps each sub-sheet template id to its sheet class and is
 * built lazily from mTempEntity, so lookups return null until the template has arrived. Template
 * results, submit results and upload progress all arrive as EventBus events on the main thread.
 */
package com.selroria.libsecurity.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.cache.SessionCache
import app.permission.AppConfig
import util.CollectionUtils
import com.chad.library2.adapter.base.entity.MultiItemEntity
import com.selroria.libmodulebridge.view.rich.GroupItem
import com.selroria.libmodulebridge.view.rich.RelationItem
import com.selroria.libmodulebridge.view.rich.SelectListItem
import com.selroria.libmodulebridge.view.rich.SingleTextItem
import com.selroria.libsecurity.R
import com.selroria.libsecurity.cache.SecurityCache
import com.selroria.libsecurity.constants.GradeConstants
import com.selroria.libsecurity.databinding.ActivityAddsecuritygradeBinding
import com.selroria.libsecurity.job.AddGradeJob
import com.selroria.libsecurity.job.GetGradeSheetTempJob
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.AddSecurityGradeLocalParam
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.AddSecurityGradeResult
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.GetGradeSheetTempParam
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.GetGradeSheetTempResult
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.GradeSheetTempEntity
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.SheetClassTempEntity
import com.selroria.libsecurity.jobparam.SecurityGradeEntity.SubentrySheetTempEntity
import com.selroria.libsecurity.tools.GradeTool
import com.selroria.libsecurity.ui.adapter.GradeTypeGridAdapter
import com.selroria.libsecurity.ui.adapter.SheetTempsListAdapter
import com.selroria.libsecurity.ui.view.UploadSecurityGradeDialog
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import de.greenrobot.event.EventBus
import java.io.Serializable
import java.math.BigDecimal

/**
 * Header fields live in binding.rvAddgrade and per-sheet scores live in in-memory maps;
 * checkModified inspects both before the screen is left.
 */
class AddSecurityGradeActivity : KtBaseActivity<ActivityAddsecuritygradeBinding>() {
    //评分表List的适配器
    private var mSheetTempsListAdapter: SheetTempsListAdapter? = null

    //新建评分的进度弹框
    private var mDialog: UploadSecurityGradeDialog.Builder? = null
    /**
     * Template returned by GetGradeSheetTempJob. It stays null until a successful result, supplies
     * tempId on submit and is the source for mSheetTempMap.
     */
    private var mTempEntity: GradeSheetTempEntity? = null

    //评分表List的数据源集合
    private val mSheetListMap = HashMap<Int, MutableList<SubentrySheetTempEntity>>()

    //保存评分分表实例本地Map
    private val mSaveParamMap = HashMap<Int?, HashMap<String?, SubentrySheetInstParam>>()

    //评分分表模板集合
    private val mSheetTempMap = HashMap<String?, SheetClassTempEntity>()

    //新建评分Job
    var mAddGradeJob: AddGradeJob? = null

    //评分模板type

    var mTempType: Int? = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The isRegistered guard skips a second registration of this instance; the three
        // onEventMainThread overloads need the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        // Resets the shared value that initSheetTempList publishes in GradeTool, once this screen
        // is gone.
        GradeTool.creatingTempType = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed and routed through pressBack, so the unsaved-changes prompt
        // covers it just as it covers the top bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun pressBack() {
        // Confirmation is asked only when checkModified reports header edits or at least one saved
        // sheet. The positive button finishes, the negative button just dismisses, and touching
        // outside cancels.
        if (checkModified()) {
            AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("本次内容未保存，放弃并退出？")
                .setPositiveButton("放弃") { _, _ -> finish() }
                .setNegativeButton("取消", null)
                .show()
                .setCanceledOnTouchOutside(true)
        } else {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Forwarded so the header rows in rvAddgrade can react to the new intent.
        binding.rvAddgrade.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The header view gets every result first; only REQUEST_CODE_SELECT_SHEET results are then
        // treated as sub-sheet scores.
        binding.rvAddgrade.onActivityResult(requestCode, resultCode, data)
        handleData(requestCode, data)
    }

    private fun handleData(requestCode: Int, data: Intent?) {
        // A null data intent ends handling. resultCode is not consulted, so any non-null result
        // for the sheet request code is processed.
        if (null == data) return
        if (requestCode == REQUEST_CODE_SELECT_SHEET) {
            val serializableExtra =
                data.getSerializableExtra(INTENT_RESULT_KEY_SHEETTEMP_DATA)
            val subentrySheetTempParam: SubentrySheetInstParam? =
                if (serializableExtra is SubentrySheetInstParam) serializableExtra else null
            // Order matters: the instance is stored first, then the visible row shows its score,
            // then the total is recomputed from the stored map.
            saveSubmitData(subentrySheetTempParam)
            handleSubmitData(subentrySheetTempParam)
            calculateTotalScore()
        }
    }

    /**
     * 根据子项模板id 拿到分表模板
     *
     * @param subTempId
     * @return
     */
    private fun getTempFromSubTempId(subTempId: String?): SheetClassTempEntity? {
        // Built on first use because the map is filled only from mTempEntity; if the template has
        // not loaded, it stays empty and the lookup returns null.
        if (mSheetTempMap.isEmpty()) {
            saveTempTypeMap(mTempEntity)
        }
        return mSheetTempMap[subTempId]
    }

    private fun saveSubmitData(subentrySheetTempParam: SubentrySheetInstParam?) {
        if (null == subentrySheetTempParam) return
        //根据子项评分表模板id 拿到分表模板中的type 决定分数类型
        val tempEntity = getTempFromSubTempId(subentrySheetTempParam.subentrySheetTempId)
        // A sub-sheet whose template id is not in the loaded template is dropped and never
        // counted.
        if (null == tempEntity) return
        // The grouping key is the sheet class type, not mTempType, so sheets of one class type are
        // averaged together in calculateTotalScore.
        val key = tempEntity.type
        if (mSaveParamMap.containsKey(key)) {
            val typeSheetMap = mSaveParamMap[key]
            // An entry with the same sub-sheet id replaces the earlier one, so re-editing a sheet
            // updates it rather than duplicating it.
            typeSheetMap?.let { it[subentrySheetTempParam.subentrySheetTempId] = subentrySheetTempParam }
        } else {
            val typeSheetMap = HashMap<String?, SubentrySheetInstParam>()
            typeSheetMap[subentrySheetTempParam.subentrySheetTempId] = subentrySheetTempParam
            mSaveParamMap[key] = typeSheetMap
        }
    }

    private fun handleSubmitData(subentrySheetTempParam: SubentrySheetInstParam?) {
        subentrySheetTempParam ?: return
        // position is the row index inside the group that was shown when the item was opened; it
        // is refreshed on every click in initSheetTempList.
        mSheetTempsListAdapter?.updateItemScore(
            subentrySheetTempParam.subentrySheetTempId,
            subentrySheetTempParam.totalScore,
            subentrySheetTempParam.position
        )
    }

    private fun calculateTotalScore() {
        var shouldScore = 0.0
        var actualScore = 0.0
        var isContainZeroScore = false

        // With nothing saved, both labels are blanked rather than showing 0 points.
        if (mSaveParamMap.isEmpty()) {
            binding.tvTotalPoints.text = ""
            binding.tvResult.text = ""
            return
        }

        for ((type, typeSaveDataMap) in mSaveParamMap) {
            if (typeSaveDataMap.isEmpty()) continue

            //通过任意保存的分表拿到分表模板以获取各种和分值有关的数据
            var randomKeyTemp: SheetClassTempEntity? = null
            // Takes the first entry's sheet class as the representative for this type; only its
            // score, used as the weight, is needed.
            for (subTempId in typeSaveDataMap.keys) {
                randomKeyTemp = mSheetTempMap[subTempId]
                break
            }
            if (null == randomKeyTemp) continue
            //算出该type下已保存评分的平均值
            var singleTypeSheetTotalScore = 0.0
            var count = 0
            // Each saved sheet counts once; a null total adds 0 to the sum but still increases
            // count.
            for (subentrySheetInstParam in typeSaveDataMap.values) {
                count++
                singleTypeSheetTotalScore += subentrySheetInstParam?.totalScore ?: 0.0
                // Any sheet with a null or zero total forces the verdict to fail, whatever the
                // percentage.
                if (subentrySheetInstParam?.totalScore == null || subentrySheetInstParam.totalScore == 0.0) {
                    isContainZeroScore = true
                }
            }
            //算出该type下的实际得分
            val singleTypeHasScore =
                randomKeyTemp.score?.times(singleTypeSheetTotalScore / count)?.div(100) ?: 0.0

            actualScore += singleTypeHasScore
            // Only types with at least one saved sheet add to the possible score, so unfilled
            // types do not lower the percentage.
            shouldScore += randomKeyTemp.score ?: 0.0
        }

        var totalScore = 0.0
        if (shouldScore != 0.0) {
            // Divided with BigDecimal to 6 decimals rounding down, then scaled to a percentage.
            // With the 51 above plus a second type of weight 40 and one sheet of 70 (giving 28),
            // 79 / 100 = 0.79, so the total is 79.0.
            totalScore = BigDecimal(actualScore.toString()).divide(
                BigDecimal(
                    shouldScore.toString()
                ), 6, BigDecimal.ROUND_DOWN
            ).toDouble() * 100
        }

        binding.tvTotalPoints.text = GradeTool.formatScore(totalScore) + "分"
        //判断结果是否合格 是否优良
        binding.tvResult.text = when {
            isContainZeroScore -> "不合格"
            null != mTempType && mTempType == 1 -> when {
                totalScore >= 80.0 -> "优良"
                totalScore >= 70.0 -> "合格"
                else -> "不合格"
            }
            totalScore >= 70.0 -> "合格"
            else -> "不合格"
        }

        // The failing label gets one color; the other two labels share a second color.
        binding.tvResult.setTextColor(
            if (binding.tvResult.text == "不合格") Color.parseColor("#fc3f1a") else Color.parseColor(
                "#5c58f9"
            )
        )
    }

    /**
     * 展示新建评分的进度条
     */
    private fun showUploadDialog() {
        // Counts attachments across every saved sheet to choose the dialog's starting state.
        var picNum = 0
        for (typeSheetMap in mSaveParamMap.values) {
            for (subentrySheetInstParam in typeSheetMap.entries) {
                subentrySheetInstParam.value?.attachmentInfos?.size?.let { it ->
                    picNum += it
                }
            }
        }
        // With attachments, the dialog starts at 0 with the uploading message and the flag set;
        // without any, it starts at 95 with the initiating message.
        val uploadSecurityGradeEntity =
            UploadSecurityGradeDialog.UploadSecurityGradeEntity(
                if (picNum > 0) "正在上传评分表"
                else "正在发起评分",
                if (picNum > 0) 0 else 95,
                picNum > 0
            )
        // Kept in mDialog so progress events and the submit result can update or dismiss it; the
        // cancel button stops the running AddGradeJob.
        mDialog = UploadSecurityGradeDialog.Builder(this)
            .setOnClickCancelListener { mAddGradeJob?.cancelAddGradeJob() }
            .setEntity(uploadSecurityGradeEntity)
        val dialog = mDialog?.create()
        dialog?.show()
        // The size is set after show(), once the dialog window exists, so the dialog wraps its
        // content.
        val params = dialog?.window?.attributes
        params?.width = WindowManager.LayoutParams.WRAP_CONTENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = params
    }

    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()
        // Header rows are set up before the template request that starts at the end of
        // initSheetTempList.
        initTopbar()
        initHeadDataList()
        binding.tvIssue.setOnClickListener { startAddSecurityGradeJob() }
        keyboardListener()
        initSheetTempList()
    }

    private fun keyboardListener() {
        // Hides the submit button while the soft keyboard is open and requests a relayout of the
        // content.
        addKeyboardListener { isOn ->
            binding.tvIssue.visibility = if (isOn) View.GONE else View.VISIBLE
            binding.llytContent.requestLayout()
        }
    }

    private fun initSheetTempList() {
        binding.rvSubentrysheetList.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty; rows come from mSheetListMap once the template result has been
        // grouped.
        mSheetTempsListAdapter = SheetTempsListAdapter(
            R.layout.rvitem_sheettemps_list,
            ArrayList(),
            HashMap<String, Double>()
        )
        // Clearing a row in the adapter is mirrored into the saved map via cancelItem.
        mSheetTempsListAdapter?.mOnClickItemListener = (object :
            SheetTempsListAdapter.OnClickItemListener {
            override fun onCancelItem(id: String?) {
                cancelItem(id)
            }

        })
        mSheetTempsListAdapter?.setOnItemClickListener { adapter, view, position ->
            if (isFastClick(R.id.rv_subentrysheet_list.toString())) {
                // Rapid repeat taps, keyed by the list id string, are ignored so the inspection
                // screen is not opened twice.
                return@setOnItemClickListener
            }
            // Rows are taken from the group currently shown, so position is relative to that
            // group.
            val item = mSheetTempsListAdapter?.data?.get(position) as SubentrySheetTempEntity?
            var subentrySheetTempParam = getSaveItemData(item?.id)
            // A new instance for an unsaved sheet carries mTempType as its type. An existing one
            // keeps its scores and only refreshes position, because the returned score is written
            // back to that row.
            if (null == subentrySheetTempParam) {
                subentrySheetTempParam = SubentrySheetInstParam()
                subentrySheetTempParam.type = mTempType
                subentrySheetTempParam.subentrySheetTempId = item?.id
                subentrySheetTempParam.subentrySheetTempName = item?.name
                subentrySheetTempParam.position = position
            } else {
                //缓存中读到的 保存最新的childposition
                subentrySheetTempParam.position = position
            }
            // The result comes back through onActivityResult with REQUEST_CODE_SELECT_SHEET.
            GradeInspectItemActivity.enter(
                this@AddSecurityGradeActivity,
                REQUEST_CODE_SELECT_SHEET,
                subentrySheetTempParam
            )
        }
        binding.rvSubentrysheetList.adapter = mSheetTempsListAdapter

        // A missing or null extra falls back to template type 1, which also selects the scoring
        // bands in calculateTotalScore.
        mTempType = intent?.getIntExtra(INTENT_KEY_TYPE, 1)
        binding.rvGradeType.layoutManager = GridLayoutManager(this, 3)
        // Tab titles depend on the type; each tab position must equal a group key produced by
        // classifySheetList.
        val gradeTypeGridAdapter =
            GradeTypeGridAdapter(R.layout.grade_type_recycler_item, GradeTool.getGradeTypeTitles(mTempType))
        binding.rvGradeType.adapter = gradeTypeGridAdapter
        gradeTypeGridAdapter.setOnItemClickListener { adapter, view, position ->
            gradeTypeGridAdapter.selectedPosition = position
            gradeTypeGridAdapter.notifyDataSetChanged()
            // A tab with no group passes a null list to the adapter.
            mSheetTempsListAdapter?.setNewData(mSheetListMap[position])
        }

        // Published in GradeTool for the life of this screen and cleared in onDestroy.
        GradeTool.creatingTempType = mTempType
        //请求评分模板list
        startGetGradeSheetTempJob()
    }

    private fun cancelItem(id: String?) {
        // Unknown ids are ignored.
        val tempEntity = getTempFromSubTempId(id) ?: return
        val typeSheetMap = mSaveParamMap[tempEntity.type]
        val subentrySheetTempParam: SubentrySheetInstParam? = typeSheetMap?.remove(id)
        // An emptied type is removed entirely, so an empty mSaveParamMap again means nothing is
        // saved; checkModified, submit and the total all rely on that.
        if (null == typeSheetMap || typeSheetMap.isEmpty()) {
            mSaveParamMap.remove(tempEntity.type)
        }

        // The total is recomputed only when an entry was actually removed.
        subentrySheetTempParam?.let {
            calculateTotalScore()
        }
    }


    /**
     * 根据评分子项id 取到该分表的保存数据
     *
     * @param id
     * @return
     */
    private fun getSaveItemData(id: String?): SubentrySheetInstParam? {
        val tempEntity = getTempFromSubTempId(id) ?: return null
        // Null when the template has not loaded, the id is unknown, or the sheet was never saved.
        return mSaveParamMap[tempEntity.type]?.get(id)
    }

    private fun startGetGradeSheetTempJob() {
        val getGradeSheetTempParam = GetGradeSheetTempParam()
        getGradeSheetTempJob@ run {
            getGradeSheetTempParam.type = mTempType
        }
        val getGradeSheetTempJob = GetGradeSheetTempJob(getGradeSheetTempParam)

        //获取评分模板
        startJobWithBusyIndicator(getGradeSheetTempJob, "获取评分模板中...") {
            // Passed as the busy indicator's callback; when it runs, the screen closes instead of
            // staying open without a template.
            finish()
        }
    }

    fun onEventMainThread(getGradeSheetTempResult: GetGradeSheetTempResult) {
        // The busy indicator from startGetGradeSheetTempJob is closed on every result.
        dismissBusyIndicator()
        if (getGradeSheetTempResult.isSucc) {
            mTempEntity = getGradeSheetTempResult.entity

            // A successful response without a template shows the empty-content view with the
            // server message and hides the form and the submit button.
            if (null == mTempEntity) {
                binding.llytContent.visibility = View.GONE
                binding.tvIssue.visibility = View.GONE
                showErrorView(R.drawable.hint_content_empty, getGradeSheetTempResult.errMsg, null)
                return
            }
            binding.errorView.visibility = View.GONE
            binding.llytContent.visibility = View.VISIBLE
            binding.tvIssue.visibility = View.VISIBLE

            // mSheetListMap is filled here, and the group with key 0 is shown first.
            classifySheetList(getGradeSheetTempResult.entity)
            mSheetTempsListAdapter?.setNewData(mSheetListMap[0])//默认展示第一组
        } else if (!getGradeSheetTempResult.isExceptionHandled) {
            // For failures not handled elsewhere: before any template has loaded, the
            // network-error view offers a retry of the request; after one has loaded, only a toast
            // is shown.
            if (null == mTempEntity) {
                binding.llytContent.visibility = View.GONE
                binding.tvIssue.visibility = View.GONE
                showErrorView(
                    R.drawable.hint_net_error,
                    getGradeSheetTempResult.errMsg
                ) { startGetGradeSheetTempJob() }
            } else {
                showToast(getGradeSheetTempResult.errMsg)
            }
        }
    }

    /**
     * 保存该次获取 评分模板 中 key为subentrytemp id  value为该子项评分模板父节点 即分表模板  的一个map
     *
     * @param tempEntity
     */
    private fun saveTempTypeMap(tempEntity: GradeSheetTempEntity?) {
        // A null template or one with no sheet classes leaves the map empty, so
        // getTempFromSubTempId tries to build it again on the next lookup.
        if (null == tempEntity || CollectionUtils.isEmpty(tempEntity.sheetClassTemps)) return
        for (sheetClassTemp in tempEntity.sheetClassTemps!!) {
            if (null == sheetClassTemp || CollectionUtils.isEmpty(sheetClassTemp.subentrySheetTemps)) continue
            for (subentrySheetTemp in sheetClassTemp.subentrySheetTemps!!) {
                // Sub-sheets with a null id are skipped; a duplicate id keeps the last sheet class
                // seen.
                subentrySheetTemp?.id?.let {
                    mSheetTempMap[it] = sheetClassTemp
                }
            }
        }
    }

    /**
     * 把评分模板中的子项评分表按分表类型分组 加到mSheetListMap
     *
     * @param tempEntity
     */
    private fun classifySheetList(tempEntity: GradeSheetTempEntity?) {
        if (null == tempEntity || CollectionUtils.isEmpty(tempEntity.sheetClassTemps)) return
        for (sheetClassTemp in tempEntity.sheetClassTemps!!) {
            if (null == sheetClassTemp || CollectionUtils.isEmpty(sheetClassTemp.subentrySheetTemps)) continue
            //按模板type和分表type决定所在分组的下标
            val mapKey = if (mTempType == 2) {
                when (sheetClassTemp.type) {
                    6 -> 1
                    7 -> 2
                    8 -> 3
                    9 -> 4
                    10 -> 5
                    else -> 0
                }
            } else {
                when (sheetClassTemp.type) {
                    3 -> 1
                    8, 9, 10 -> 2
                    else -> 0
                }
            }

            // Several sheet classes can share a tab, so their sub-sheets are appended in template
            // order.
            if (mSheetListMap.containsKey(mapKey)) {
                mSheetListMap[mapKey]?.addAll(sheetClassTemp.subentrySheetTemps!!)
            } else {
                val subentrySheetTempDatas =
                    ArrayList<SubentrySheetTempEntity>()
                subentrySheetTempDatas.addAll(sheetClassTemp.subentrySheetTemps!!)
                mSheetListMap[mapKey] = subentrySheetTempDatas
            }
        }
    }

    private fun initTopbar() {
        // The top bar's first button goes through pressBack, like the back key.
        binding.topbar
            .setBarConfig(
                R.drawable.topbar_back_selector,
                -1,
                -1,
                "新建评分", R.drawable.topbar_bg2
            )
        binding.topbar.refresh()
        binding.topbar.setOnFirstBtnClickListener { pressBack() }
    }

    /**
     * 是否有编辑
     *
     * @return
     */
    private fun checkModified(): Boolean {
        //check rv change
        if (!binding.rvAddgrade.back()) return true
        //判断评分内容是否有改变
        if (mSaveParamMap.isNotEmpty()) return true
        // False only when the header reports no change and no sheet is saved.
        return false
    }

    private fun initHeadDataList() {
        // Header rows handed to rvAddgrade; getAddGradeParam later reads them back into the submit
        // entity.
        val items = ArrayList<MultiItemEntity>()

        items.add(GroupItem("项目"))

        val projectEntity = SelectListItem()
        projectEntity.key = "项目名称"
        // The project defaults to the session's default department.
        projectEntity.value = SessionCache.getInstance2().defaultDept
        projectEntity.editable = true
        items.add(projectEntity)

        val themeEntity = SingleTextItem()
        themeEntity.key = "主题"
        themeEntity.title = "请输入（必填）"
        themeEntity.maxLength = 50
        themeEntity.editable = true
        // Theme and responsible unit are both required and capped at 50 characters.
        themeEntity.required = true
        items.add(themeEntity)

        val dutyUnitEntity = SingleTextItem()
        dutyUnitEntity.key = "责任单位"
        dutyUnitEntity.title = "请输入（必填）"
        dutyUnitEntity.maxLength = 50
        dutyUnitEntity.editable = true
        dutyUnitEntity.required = true
        items.add(dutyUnitEntity)

        val relationEntity = RelationItem()
        relationEntity.key = "关联到"
        val defaultDeptEntity = SessionCache.getInstance2().defaultDept
        // The relation defaults to the default department's id; without a default department, the
        // name stays null.
        relationEntity.name = defaultDeptEntity?.deptId
        relationEntity.type = 0
        relationEntity.editable = true
        relationEntity.count = 13
        relationEntity.editLayoutResId = R.layout.item_process_relation
        relationEntity.layoutResId = R.layout.item_process_relation
        items.add(relationEntity)

        binding.rvAddgrade.initDataForAdd(items, null, null)
    }

    /**
     * 发起新建评分
     */
    private fun startAddSecurityGradeJob() {

        val submitEntity = SecurityGradeEntity.AddSecurityGradeEntity()
        // The template id comes from the loaded template and is null if none has loaded.
        submitEntity.tempId = mTempEntity?.id
        // Header fields are copied into submitEntity; a false return aborts the submit without any
        // message from this method.
        if (!binding.rvAddgrade.getAddGradeParam(submitEntity)) {
            return
        }

        // Submitting needs at least one filled sheet.
        if (mSaveParamMap.isEmpty()) {
            showToast("至少填写一个评分表")
            return
        }
        //获取最终的上传参数
        val addSecurityGradeLocalParam =
            AddSecurityGradeLocalParam(mTempType, submitEntity, mSaveParamMap)

        // The job reference is kept so the dialog's cancel button can stop it.
        mAddGradeJob = AddGradeJob(addSecurityGradeLocalParam)
        startJob(mAddGradeJob)
        //展示上传进度弹框
        showUploadDialog()
        // Called after the job and the dialog have started; its body is empty.
        collectLog()
    }

    /**
     * 发起新建评分的回调
     *
     * @param addSecurityGradeResult
     */
    fun onEventMainThread(addSecurityGradeResult: AddSecurityGradeResult) {
        // The progress dialog is dismissed on every result, success or failure.
        mDialog?.dismiss()
        if (addSecurityGradeResult.isSucc) {
            showToast("新建成功")
            //标记模块首页列表需要刷新
            AppConfig.getInstance().isNeedRefresh = true
            finish()
        } else if (!addSecurityGradeResult.isExceptionHandled) {
            showToast(addSecurityGradeResult.errMsg)
            // A stale-template error drops the cached newest template for this type and closes the
            // screen after the toast.
            if (addSecurityGradeResult.errCode == GradeConstants.ADDGRADE_SHEETTEMP_NOT_NEWEST_ERRCODE) {
                //提交的评分表有过期
                SecurityCache.INSTANCE.newestGradeSheetTempMap.remove(mTempType)
                finish()
            }
        }
    }

    fun onEventMainThread(uploadSecurityGradeEntity: UploadSecurityGradeDialog.UploadSecurityGradeEntity) {
        // Each progress update replaces the dialog's entity; it is ignored if no dialog has been
        // shown yet.
        mDialog?.setEntity(uploadSecurityGradeEntity)
    }

    override fun needFlagTranslucentStatus(): Boolean {
        return false
    }

    /**
     * Filled-in state for one sub-sheet, Serializable so it can travel through Intent extras to
     * and from the inspection screen. In this class only subentrySheetTempId, totalScore, position
     * and attachmentInfos are read; the rest is carried to AddGradeJob inside mSaveParamMap.
     */
    class SubentrySheetInstParam : Serializable {
        /**
         * Stays -1 until a list row opens the sheet.
         */
        var position = -1//在评分表列表中的位置
        var subentrySheetTempId: String? = null //子项评分表模板Id
        var subentrySheetTempName: String? = null //子项评分表名称
        var generalMarkScoreMap = HashMap<String, Double>() //一般项 评语分值/选择项分值
        var guaranteeMarkScoreMap = HashMap<String, Double>()  //保证项  保存评语分值 选择项分值
        var deductScoreMap =
            HashMap<String, HashMap<String, Double>>() //按扣分
        var attachmentInfos: ArrayList<AttachmentItem>? = null //附件相关
        /**
         * A null total counts as 0 in the sum and marks the record as failing.
         */
        var totalScore: Double? = null //总分，即该子项的实际得分
        var generalScore: Double? = null //一般项得分
        var guaranteeScore: Double? = null //保证项得分
        var deductScore: Double? = null //按扣分扣除的分
        var shouldScore: Double? = null //该子项的应得分
        var type //评分表/评分子项类型
                : Int? = null
        var checkDetail //检查情况
                : String? = null
        var actualScore: Double? = null //每项基础评分的实际得分
    }

    fun collectLog() {
        //行为日志统计，由 SecurityGroup 切面在该方法执行时记录
    }

    companion object {
        //进入新建评分
        fun enter(activity: Activity, type: Int?) {
            // type is nullable, so it is stored as a boxed value; a null reads back as the default
            // 1 in initSheetTempList.
            val intent = Intent(activity, AddSecurityGradeActivity::class.java)
            intent.putExtra(INTENT_KEY_TYPE, type)
            activity.startActivity(intent)
        }

        const val INTENT_KEY_TYPE = "type" //模板type
        /**
         * Key under which the inspection screen's result intent carries a SubentrySheetInstParam,
         * read in handleData.
         */
        const val INTENT_RESULT_KEY_SHEETTEMP_DATA =
            "AddSecurityGradeActivity.ResultData" //点击子项返回的评分表表实例参数
        /**
         * Routes sheet results to handleData.
         */
        const val REQUEST_CODE_SELECT_SHEET = 201
    }
}
