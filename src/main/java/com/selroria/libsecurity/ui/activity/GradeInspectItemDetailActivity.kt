/*
 * Shows one graded sub-sheet instance: its scores, inspection text, attachments and two lists of
 * check items, the guarantee items (template type 1) and the general items (type 2). initView
 * reads the serialized sheet instance from the intent and fills the score labels. It indexes the
 * instance's check items into mCheckItemMap by template id and sets up both empty adapters, and
 * only then starts GetSubentrySheetTempJob. The job result comes back through the event bus into
 * onEventMainThread. That handler splits the first returned template's check items by type and
 * shows, in each section, only the templates that have a matching instance, with their summed
 * score as the section subtotal.
 */
package com.selroria.libsecurity.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.selroria.libsecurity.R
import com.selroria.libsecurity.databinding.ActivityGradeInspectitemDetailBinding
import com.selroria.libsecurity.job.GetSubentrySheetTempJob
import com.selroria.libsecurity.jobparam.SecurityAttachmentEntity
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import com.selroria.libsecurity.tools.GradeTool
import com.selroria.libsecurity.ui.adapter.SubentrySheetTempsListAdapter
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import com.selroria.mylubancommon.ui.activity.PreviewVideoActivity
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView
import util.CollectionUtils
import app.util2.FileUtils
import org.ServiceLocator
import core.AppContext

class GradeInspectItemDetailActivity : KtBaseActivity<ActivityGradeInspectitemDetailBinding>() {
    private var generalItemListAdapter: SubentrySheetTempsListAdapter? = null
    private var guaranteeItemListAdapter: SubentrySheetTempsListAdapter? = null
    private var mSheetDetailData: SecurityGradeEntity.SubentrySheetInst? = null
    private var mSubSheetTempEntity: SecurityGradeEntity.SubentrySheetTempEntity? = null
    /**
     * Instance lookup keyed by checkItemTempId, filled once in initSheetList before the job
     * starts; the score packaging, list filtering and click handlers all read it with template
     * ids, and a duplicate template id keeps the later instance.
     */
    private val mCheckItemMap = HashMap<String?, SecurityGradeEntity.CheckItemInst?>()

    /**  保证项目检查项模板按类型分类列表 */
    private val guaranteeCheckTempMap = LinkedHashMap<String?, SecurityGradeEntity.CheckItemTempEntity>()

    /**  一般项目检查项模板按类型分类列表 */
    private val generalItemCheckTempMap = LinkedHashMap<String?, SecurityGradeEntity.CheckItemTempEntity>()

    /**
     * Read from the intent with a default of 1; it picks the hint-rule threshold text and is sent
     * as the template type in the job request.
     */
    var mTempType: Int? = null

    override fun initView() {
        mSheetDetailData = intent?.getSerializableExtra(INTENT_KEY_SHEETINST) as? SecurityGradeEntity.SubentrySheetInst
        // finish() does not stop this method, so the steps below still run; they use safe calls,
        // and startGetSubentrySheetTempJob returns early when the instance is null.
        if (mSheetDetailData == null) {
            finish()
            showToast("参数异常")
        }
        mTempType = intent?.getIntExtra(INTENT_KEY_TYPE, 1)
        binding.tvGradeSheetName.text = intent?.getStringExtra(INTENT_KEY_SHEETNAME)
        initTopbar()
        initScore()
        initSheetList()
        binding.tvInspectContent.text = mSheetDetailData?.checkDetail
        initAttachenmentView()

        // Started last because the result handler relies on mCheckItemMap and the adapters that
        // initSheetList has just built.
        startGetSubentrySheetTempJob()
    }

    private fun initAttachenmentView() {

        // The attachment view and its divider are hidden when there are no attachments, but
        // replaceAttachments still runs and then receives an empty list.
        if (CollectionUtils.isEmpty(mSheetDetailData?.attachments)) {
            binding.lbavItem.visibility = View.GONE
            binding.dividerLbav.visibility = View.GONE
        } else {
            binding.lbavItem.visibility = View.VISIBLE
            binding.dividerLbav.visibility = View.VISIBLE
        }
        binding.lbavItem.replaceAttachments(convert2AttachmentInfo(mSheetDetailData?.attachments))
        // The attachment view is read-only here: add, rename and remove are no-ops, and only
        // opening an item does anything.
        binding.lbavItem.setOnOperateListener(object : LBAttachmentView.OnOperateListener {
            override fun onAdd() {}

            override fun onOpen(item: AttachmentItem?, position: Int) {
                item?.let {
                    attachmentOpen(it, position)
                }


            }

            override fun onRename(item: AttachmentItem?, position: Int) {}

            override fun onRemove(item: AttachmentItem?, position: Int) {}
        })
    }

    /**
     * Maps server attachments to view items. A fileType of 2 becomes an image item (type 1) whose
     * source is the pair (uuid, thumbnailUuid). Any other fileType, null included, becomes a
     * document item (type 2) whose BvDocInfo takes its extension from the file name and is marked
     * for preview. A null size becomes 0L.
     */
    private fun convert2AttachmentInfo(attachments: List<SecurityAttachmentEntity>?): List<AttachmentItem> {
        val attachmentInfos = ArrayList<AttachmentItem>()
        if (CollectionUtils.isEmpty(attachments)) return attachmentInfos

        attachments!!.forEach {
            val attachmentInfo = AttachmentItem()
            attachmentInfo.name = it?.name
            attachmentInfo.size = it?.size ?: 0L
            if (it?.fileType == 2) {
                //图片
                attachmentInfo.type = 1
                attachmentInfo.source = android.util.Pair(it.uuid, it.thumbnailUuid)
            } else {
                //文档
                attachmentInfo.type = 2
                val docInfo = AddAttachBaseAdapter.BvDocInfo()
                docInfo.fileuuid = it?.uuid
                docInfo.filename = it?.name
                docInfo.extension = FileUtils.getExtension(it?.name)
                docInfo.filesize = it?.size ?: 0L
                docInfo.isPreview = true

                attachmentInfo.source = docInfo
            }
            attachmentInfos.add(attachmentInfo)
        }

        return attachmentInfos
    }

    /**
     * 附件打开
     */
    private fun attachmentOpen(item: AttachmentItem, position: Int) {
        // Images preview by their list position through the view, and documents open through the
        // BIM service only when the locator returns one. Type 4 needs a non-empty local path and
        // otherwise shows a toast, and any other type opens its path as a local file.
        when (item.type) {
            1 ->
                binding.lbavItem.previewWebPhoto(position)
            2 -> {
                //网络文件
                val source = item.source
                if (source is AddAttachBaseAdapter.BvDocInfo) {
                    val service = ServiceLocator.getBimService()
                    service?.openDocInfo(source)
                }
            }
            4 -> //视频
                if (!TextUtils.isEmpty(item.path)) {
                    PreviewVideoActivity.enter(this, item.path)
                } else {
                    Toast.makeText(this, "视频文件异常", Toast.LENGTH_SHORT).show()
                }
            else -> //本地文件，预览
                binding.lbavItem.openFile(item.path)
        }
    }

    private fun initScore() {
        // Each label is set only when its score is non-null; otherwise it keeps its layout text.
        if (mSheetDetailData?.shouldScore != null)
            binding.tvShouldscore.text = GradeTool.formatScore(mSheetDetailData?.shouldScore) + "分"
        if (mSheetDetailData?.deductScore != null)
            binding.tvDeductscore.text = GradeTool.formatScore(mSheetDetailData?.deductScore) + "分"
        if (mSheetDetailData?.actualScore != null)
            binding.tvActualscore.text = GradeTool.formatScore(mSheetDetailData?.actualScore) + "分"
        if (mSheetDetailData?.totalScore != null)
            binding.tvCheckscore.text = GradeTool.formatScore(mSheetDetailData?.totalScore) + "分"

        // A tap fades the hint in over 500 ms and posts a fade-out 3000 ms later on the main
        // handler, so each tap schedules its own fade-out.
        binding.ivHintRule.setOnClickListener {
            binding.tvHintRule.animate().alpha(1f).setDuration(500).start()
            AppContext.getMainHandler().postDelayed({
                binding.tvHintRule.animate().alpha(0f).setDuration(500).start()
            }, 3000)
        }
        // Any mTempType other than 1, null included, gets the 49-point subtotal rule; type 1 gets
        // the 40-point rule.
        if (mTempType != 1) {
            binding.tvHintRule.text = "保证项目中有一项未得分或保证\n项目小计得分不足49分，此分项\n检查评分表不应得分"
        } else {
            binding.tvHintRule.text = "保证项目中有一项未得分或保证\n项目小计得分不足40分，此分项\n检查评分表不应得分"
        }
    }

    /**
     * The first pair holds the guarantee section and the second the general section, each as
     * (section name, templates). Both sections run the same steps. Templates are merged into the
     * section's map, scores are gathered for the templates that have an instance, and the section
     * is hidden if none do. Otherwise the section shows its subtotal, gives the adapter the score
     * map and the filtered templates, and takes its title from the pair.
     */
    private fun setSheetListData(sheetListPair: Pair<Pair<String?, ArrayList<SecurityGradeEntity.CheckItemTempEntity>>, Pair<String?, ArrayList<SecurityGradeEntity.CheckItemTempEntity>>>?) {
        //保证项目
        val guaranteeCheckTempList = sheetListPair?.first?.second
        // The template maps are not cleared first, so a later result adds to the ids already held
        // and replaces entities whose ids repeat.
        createCheckTempMap(guaranteeCheckTempList, guaranteeCheckTempMap)
        val guaranteeScoreData = packageSubTempsListScoreData(guaranteeCheckTempMap)
        // Empty when the sheet has no check-item instances or none of this section's templates has
        // one; a null pair leaves the maps as they were, so on a first load both sections are
        // hidden.
        if (guaranteeScoreData.isEmpty()) {
            binding.llytFirstItem.visibility = View.GONE
            guaranteeItemListAdapter?.setNewData(null)
        } else {
            binding.llytFirstItem.visibility = View.VISIBLE
            //数据显示
            val totalScore = calculateTotalScore(guaranteeScoreData)
            binding.tvGuaranteeItemScore.text = "${GradeTool.formatScore(totalScore)}分"

            guaranteeItemListAdapter?.mMarkScoreMap = guaranteeScoreData as HashMap<String, Double>
            guaranteeItemListAdapter?.setNewData(packageSubTempsListData(guaranteeCheckTempMap))
            binding.tvFirstItem.text = sheetListPair?.first?.first
        }

        //一般项目
        val generalItemCheckTempList = sheetListPair?.second?.second
        createCheckTempMap(generalItemCheckTempList, generalItemCheckTempMap)
        val generalScoreData = packageSubTempsListScoreData(generalItemCheckTempMap)
        if (generalScoreData.isEmpty()) {
            binding.llytSecondItem.visibility = View.GONE
            generalItemListAdapter?.setNewData(null)
        } else {
            binding.llytSecondItem.visibility = View.VISIBLE
            //数据显示
            val totalScore = calculateTotalScore(generalScoreData)
            binding.tvGeneralItemScore.text = "${GradeTool.formatScore(totalScore)}分"

            generalItemListAdapter?.mMarkScoreMap = generalScoreData as HashMap<String, Double>
            generalItemListAdapter?.setNewData(packageSubTempsListData(generalItemCheckTempMap))
            binding.tvSecondItem.text = sheetListPair?.second?.first
        }

    }

    /**
     * Plain sum of the values, e.g. {t1: 4.0, t3: 0.0, t5: 3.5} gives 7.5; an empty map gives 0.0.
     */
    private fun calculateTotalScore(scoreData: HashMap<String?, Double>): Double {
        var totalScore = 0.0
        scoreData.values.forEach {
            totalScore += it
        }
        return totalScore
    }


    /**
     * 组装分项表检查项的分值数据
     */
    private fun packageSubTempsListScoreData(checkTempMap: HashMap<String?, SecurityGradeEntity.CheckItemTempEntity>): HashMap<String?, Double> {
        // Walks the template map in insertion order and records the score of each template that
        // has an instance, keyed by that instance's checkItemTempId. That id equals the map key,
        // because mCheckItemMap is keyed the same way. A null score is stored as 0.0, so the item
        // still counts toward showing the section. Example: templates t1, t2 and t3, with
        // instances t1 scored 4.0 and t3 unscored, give {t1: 4.0, t3: 0.0}, and t2 is skipped.
        val scoreMap = HashMap<String?, Double>()

        if (CollectionUtils.isEmpty(mSheetDetailData?.checkItemInsts)) {
            return scoreMap
        }


        checkTempMap.forEach {
            val id = it.key

            if (!mCheckItemMap.containsKey(id)) return@forEach
            val checkItemInst = mCheckItemMap[id]
            if (checkItemInst?.score == null)
                scoreMap[checkItemInst?.checkItemTempId] = 0.0
            else
                scoreMap[checkItemInst.checkItemTempId] = checkItemInst.score!!
        }

        return scoreMap
    }

    /**
     * 封装分项表检查项信息
     */
    private fun packageSubTempsListData(checkTempMap: HashMap<String?, SecurityGradeEntity.CheckItemTempEntity>): List<SecurityGradeEntity.CheckItemTempEntity>? {

        // Applies the same instance filter as the score map, so the adapter receives exactly the
        // templates that have scores, in the template map's insertion order.
        if (CollectionUtils.isEmpty(mSheetDetailData?.checkItemInsts)) {
            return null
        }

        val checkTempList = ArrayList<SecurityGradeEntity.CheckItemTempEntity>()

        checkTempMap.forEach {
            val id = it.key
            val checkTemp = it.value;

            if (!mCheckItemMap.containsKey(id)) return@forEach

            checkTempList.add(checkTemp)
        }

        return checkTempList;
    }

    /**
     * 构建分项表检查项模板分类列表
     */
    private fun createCheckTempMap(list: ArrayList<SecurityGradeEntity.CheckItemTempEntity>?, checkTempMap: HashMap<String?, SecurityGradeEntity.CheckItemTempEntity>) {
        // A null or empty list leaves the map untouched; because the map is a LinkedHashMap, a
        // repeated id replaces the entity but keeps the position of its first insertion.
        if (CollectionUtils.isEmpty(list)) return
        list!!.forEach {
            checkTempMap[it?.id] = it
        }
    }

    /**
     * 顺序为【保证项目，一般项目】
     */
    private fun initSheetList() {
        // Builds the template-id index once from the intent data; the non-null assertion is
        // reached only after the emptiness check has passed.
        if (!CollectionUtils.isEmpty(mSheetDetailData?.checkItemInsts)) {
            mSheetDetailData?.checkItemInsts!!.forEach { mCheckItemMap[it?.checkItemTempId] = it }
        }
        //保证项目
        binding.rvGuaranteeItem.layoutManager = LinearLayoutManager(this)
        // Both adapters start with empty data and an empty score map and are filled later in
        // setSheetListData. A tap looks up the instance by the tapped template's id and opens the
        // deduction detail with that instance's deduction standards. Those standards are null when
        // the template has no instance.
        guaranteeItemListAdapter = SubentrySheetTempsListAdapter(R.layout.rvitem_subentrysheet_temps_list, ArrayList(), HashMap(), false)
        guaranteeItemListAdapter!!.setOnItemClickListener { adapter, view, position ->
            val item = guaranteeItemListAdapter?.getItem(position) as SecurityGradeEntity.CheckItemTempEntity?
            val checkItemInst = mCheckItemMap[item?.id]
            GradeDeductScoreDetailActivity.enter(this, item, checkItemInst?.deductScoreStandardInsts)
        }
        binding.rvGuaranteeItem.adapter = guaranteeItemListAdapter

        //一般项目
        binding.rvGeneralItem.layoutManager = LinearLayoutManager(this)
        generalItemListAdapter = SubentrySheetTempsListAdapter(R.layout.rvitem_subentrysheet_temps_list, ArrayList(), HashMap(), false)
        generalItemListAdapter!!.setOnItemClickListener { adapter, view, position ->
            val item = generalItemListAdapter?.getItem(position) as SecurityGradeEntity.CheckItemTempEntity?
            val checkItemInst = mCheckItemMap[item?.id]
            GradeDeductScoreDetailActivity.enter(this, item, checkItemInst?.deductScoreStandardInsts)
        }
        binding.rvGeneralItem.adapter = generalItemListAdapter

    }

    /**
     * 检查项分类列表(左分项，右列表)
     */
    private fun classifySheetList(tempEntity: SecurityGradeEntity.SubentrySheetTempEntity?): Pair<Pair<String?, ArrayList<SecurityGradeEntity.CheckItemTempEntity>>, Pair<String?, ArrayList<SecurityGradeEntity.CheckItemTempEntity>>>? {
        // Splits templates by type: 1 goes to the guarantee list and 2 to the general list, and
        // null or other types are dropped. Each section name is the typeName of the last template
        // of that type, e.g. types [1 "A", 2 "B", 1 "C"] give ("C", two items) and ("B", one
        // item). The method returns null when there is no entity or it has no templates.
        val guaranteeItems = ArrayList<SecurityGradeEntity.CheckItemTempEntity>()
        val generalItems = ArrayList<SecurityGradeEntity.CheckItemTempEntity>()
        var firstName: String? = null
        var secondName: String? = null
        if (tempEntity == null || CollectionUtils.isEmpty(tempEntity.checkItemTemps)) {
            return null
        } else {
            tempEntity.checkItemTemps!!.forEach {
                if (it?.type == null) return@forEach
                when (it.type) {
                    1 -> {
                        firstName = it.typeName
                        guaranteeItems.add(it)
                    }
                    2 -> {
                        secondName = it.typeName
                        generalItems.add(it)
                    }
                }
            }
        }
        val guaranteePair = Pair<String?, ArrayList<SecurityGradeEntity.CheckItemTempEntity>>(firstName, guaranteeItems)
        val generalPair = Pair<String?, ArrayList<SecurityGradeEntity.CheckItemTempEntity>>(secondName, generalItems)
        return Pair<Pair<String?, ArrayList<SecurityGradeEntity.CheckItemTempEntity>>, Pair<String?, ArrayList<SecurityGradeEntity.CheckItemTempEntity>>>(guaranteePair, generalPair)
    }

    private fun initTopbar() {
        // The back button on the top bar just finishes the activity.
        binding.topbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "检查项目", R.drawable.topbar_bg2)
        binding.topbar.setOnFirstBtnClickListener { finish() }
    }

    private fun startGetSubentrySheetTempJob() {
        // With no template id no job starts, so no result arrives and the lists stay empty.
        val tempId = mSheetDetailData?.subentrySheetTempId ?: return

        val idList = ArrayList<String?>()
        idList.add(tempId)

        // The request asks for one template, by this sheet's template id and the current
        // mTempType.
        val job = GetSubentrySheetTempJob(SecurityGradeEntity.GetSubentrySheetTempParam(mTempType, idList))
        startJobWithBusyIndicator(
                job,
                "获取评分分项表模板中...",
                { finish() }
        )
    }

    /**
     * Receives the job result through the event bus, which this activity registers for because
     * shouldRegisterEventBus returns true. It first dismisses the busy indicator started in
     * startGetSubentrySheetTempJob.
     */
    fun onEventMainThread(result: SecurityGradeEntity.GetSubentrySheetTempResult) {
        dismissBusyIndicator()

        if (result.isSucc) {
            // A successful call that returns no templates hides the content and shows the empty
            // hint with the server message.
            if (CollectionUtils.isEmpty(result.sheetTempList)) {
                binding.llytContent.visibility = View.GONE
                showErrorView(R.drawable.hint_content_empty, result.errMsg, null)
                return
            }

            binding.errorView.visibility = View.GONE
            binding.llytContent.visibility = View.VISIBLE

            // Only the first returned template is used, since the request carries a single id.
            mSubSheetTempEntity = result.sheetTempList?.get(0)

            val sheetListPair = classifySheetList(mSubSheetTempEntity)
            setSheetListData(sheetListPair)
        } else {
            // Failures already handled by the shared exception path end here without any UI
            // change.
            if (result.isExceptionHandled) {
                return
            }
            // Before any template has loaded, a failure replaces the content with a network error
            // view whose click retries the job; after a load, the shown data stays and only a
            // toast appears.
            if (mSubSheetTempEntity == null) {
                binding.llytContent.visibility = View.GONE
                showErrorView(R.drawable.hint_net_error, result.errMsg, View.OnClickListener {
                    startGetSubentrySheetTempJob()
                })
            } else {
                showToast(result.errMsg)
            }
        }
    }

    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    companion object {
        const val INTENT_KEY_TYPE = "GradeInspectItemDetailActivity.type"
        const val INTENT_KEY_SHEETNAME = "GradeInspectItemDetailActivity.sheetName"
        const val INTENT_KEY_SHEETINST = "GradeInspectItemDetailActivity.sheetInst"

        /**
         * Puts the type, the sheet name and the sheet instance under the keys that initView reads
         * back; initView closes the screen when the instance cannot be read as a
         * SubentrySheetInst.
         */
        fun enter(activity: Activity, type: Int?, sheetName: String?, sheetInst: SecurityGradeEntity.SubentrySheetInst?) {
            val intent = Intent(activity, GradeInspectItemDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_TYPE, type)
            intent.putExtra(INTENT_KEY_SHEETNAME, sheetName)
            intent.putExtra(INTENT_KEY_SHEETINST, sheetInst)
            activity.startActivity(intent)
        }
    }
}
