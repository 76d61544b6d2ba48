/*
 * Fills the header of an inspection form, in one of five modes: add, detail, edit, supervision add
 * and supervision detail. Each init method binds the two linked rows through diffBind, points the
 * check-items link at the procedure, shows the batch name, sets up or hides the required-arrival
 * date, and then binds the part rows through bindPart. The date picker and the part input
 * callbacks write into oughtToDate and partInfo, which the host reads back later. Call exactly one
 * init method after inflation, since each one replaces the items and listeners of the shared child
 * views.
 */
package com.selroria.lib_process_inspection.business.inspection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil

import com.blankj.utilcode.util.ActivityUtils
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.business.flutter.PICheckItemInitParam
import com.selroria.lib_process_inspection.business.flutter.PIFlutterActivity
import com.selroria.lib_process_inspection.data.BatchSummary
import com.selroria.lib_process_inspection.data.InspectionDetail
import com.selroria.lib_process_inspection.data.PartInfo
import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.databinding.HeaderInspectionBinding

import items.DateItem
import items.NumberItem
import items.TextItem

import app.extensions.gone
import app.extensions.visible

import app.inspection.joinComponentNames

import app.selection.CurrentSelection

import app.selection.TreeType
import app.selection.TreeTypes

/**
 * Built from XML through the two-argument constructor; it inflates and attaches its layout itself.
 */
class InspectionHeaderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Inflated with attachToRoot true, so the header layout becomes this FrameLayout's child at
     * construction.
     */
    private val binding: HeaderInspectionBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.header_inspection, this, true)

    /**
     * Holds the required supervisor arrival date as the Long the date picker hands back; it stays
     * null until an init method or the picker sets it, and the supervision modes never touch it.
     */
    var oughtToDate: Long? = null
        private set

    /**
     * Holds the part name and current proportion typed by the user; bindPart's callbacks keep it
     * current, and only initEditData seeds it from existing data.
     */
    val partInfo = PartInfo("", null)

    /**
     * These group titles stay the same in every mode; the batch title is set by each init method
     * instead.
     */
    init {
        binding.tvGroupProcedure.setGroupName("检查项")
        binding.tvGroupOughtToDate.setGroupName("要求监理到场日期")
        binding.groupInspectedPercentage.setGroupName("已报验占比")
        binding.groupPart.setGroupName("工序部位")
        binding.groupCurrentPercentage.setGroupName("本次占比")
    }

    /**
     * Add mode takes its component names from batchSummary and the tree type from
     * CurrentSelection, not from a saved detail.
     */
    fun initAddData(wbsPath: String, procedureDetail: ProcedureDetail, batchSummary: BatchSummary, inspectedPercentage: Double? = null) {

        diffBind(CurrentSelection.treeType, wbsPath, batchSummary.componentStr)

        binding.tvCheckItems.setOnClickListener { gotoProcedureCheckItems(procedureDetail.id) }

        binding.tvGroupBatch.setGroupName("检验批")
        val batchNameItem = TextItem()
        batchNameItem.setEditable(false)
        batchNameItem.setTitle("名称")
        batchNameItem.setValue(batchSummary.name)
        binding.singleTextViewBatchName.initData(batchNameItem)

        val dateItem = DateItem()
        dateItem.setTitle("日期")
        dateItem.setEditable(true)
        // The date starts empty, and each pick is stored in oughtToDate before the lambda returns
        // true.
        binding.dateViewOughtToDate.initData(dateItem) {
            oughtToDate = it
            true
        }

        // With no saved part, the name starts empty and the proportion starts blank; both can be
        // edited.
        bindPart(inspectedPercentage, null, true)
    }

    fun initDetailData(detail: InspectionDetail, inspectedPercentage: Double) {

        // The read-only modes take component names from the saved batch; the edit and
        // supervision-add modes take them from batchSummary.
        val treeType = TreeTypes.fromValue(detail.treeType)
        val components = detail.procedure?.batch?.components
        diffBind(treeType, detail.wbsPath ?: "", components.joinComponentNames())

        binding.tvCheckItems.setOnClickListener { gotoProcedureCheckItems(detail.procedure?.procedureId) }

        binding.tvGroupBatch.setGroupName("检验批")
        val batchNameItem = TextItem()
        batchNameItem.setEditable(false)
        batchNameItem.setTitle("名称")
        batchNameItem.setValue(detail.procedure?.batch?.name ?: "")
        binding.singleTextViewBatchName.initData(batchNameItem)

        // The stored date is kept even though the picker is read-only, so oughtToDate still
        // reflects the record.
        oughtToDate = detail.procedure?.supervisorOughtToArriveDate
        val dateItem = DateItem()
        dateItem.setTitle("日期")
        // A missing date is passed to the item as 0.
        dateItem.setValue(detail.procedure?.supervisorOughtToArriveDate ?: 0)
        dateItem.setEditable(false)
        binding.dateViewOughtToDate.initData(dateItem)

        bindPart(inspectedPercentage, detail.procedure?.part, false)
    }

    fun initEditData(detail: InspectionDetail, batchSummary: BatchSummary, inspectedPercentage: Double) {
        val treeType = TreeTypes.fromValue(detail.treeType)

        diffBind(treeType, detail.wbsPath ?: "", batchSummary.componentStr)

        binding.tvCheckItems.setOnClickListener { gotoProcedureCheckItems(detail.procedure?.procedureId) }

        binding.tvGroupBatch.setGroupName("检验批")
        val batchNameItem = TextItem()
        batchNameItem.setEditable(false)
        batchNameItem.setTitle("名称")
        batchNameItem.setValue(batchSummary.name)
        binding.singleTextViewBatchName.initData(batchNameItem)

        oughtToDate = detail.procedure?.supervisorOughtToArriveDate
        val dateItem = DateItem()
        dateItem.setTitle("日期")
        dateItem.setEditable(true)
        dateItem.setValue(detail.procedure?.supervisorOughtToArriveDate ?: 0)
        binding.dateViewOughtToDate.initData(dateItem) {
            oughtToDate = it
            true
        }

        // The part is copied into partInfo before binding, so saving without edits still returns
        // the existing name and proportion.
        partInfo.name = detail.procedure?.part?.name
        partInfo.proportion = detail.procedure?.part?.proportion

        bindPart(inspectedPercentage, detail.procedure?.part, true)
    }

    /**
     * 监理报验新增，没有日期！
     */
    fun initSupervisionAddData(detail: InspectionDetail, batchSummary: BatchSummary, inspectedPercentage: Double) {

        val treeType = TreeTypes.fromValue(detail.treeType)

        diffBind(treeType, detail.wbsPath ?: "", batchSummary.componentStr)

        binding.tvCheckItems.setOnClickListener { gotoProcedureCheckItems(detail.procedure?.procedureId) }

        binding.tvGroupBatch.setGroupName("检验批")
        val batchNameItem = TextItem()
        batchNameItem.setEditable(false)
        batchNameItem.setTitle("名称")
        batchNameItem.setValue(batchSummary.name)
        binding.singleTextViewBatchName.initData(batchNameItem)

        // Both the date group title and its picker are hidden, and oughtToDate keeps its earlier
        // value.
        binding.tvGroupOughtToDate.gone()
        binding.dateViewOughtToDate.gone()

        bindPart(inspectedPercentage, detail.procedure?.part, false)
    }

    fun initSupervisionDetailData(detail: InspectionDetail, inspectedPercentage: Double) {

        val treeType = TreeTypes.fromValue(detail.treeType)
        val components = detail.procedure?.batch?.components
        diffBind(treeType, detail.wbsPath ?: "", components.joinComponentNames())

        binding.tvCheckItems.setOnClickListener { gotoProcedureCheckItems(detail.procedure?.procedureId) }

        binding.tvGroupBatch.setGroupName("检验批")
        val batchNameItem = TextItem()
        batchNameItem.setEditable(false)
        batchNameItem.setTitle("名称")
        batchNameItem.setValue(detail.procedure?.batch?.name ?: "")
        binding.singleTextViewBatchName.initData(batchNameItem)

        binding.tvGroupOughtToDate.gone()
        binding.dateViewOughtToDate.gone()

        bindPart(inspectedPercentage, detail.procedure?.part, false)
    }

    /**
     * The order of the two linked rows depends on the tree type. WBS shows the unit path first and
     * then the components, and hides the part-percentage group. EBS puts the components first and
     * shows that group. Any other type leaves both rows and the group as they were.
     */
    private fun diffBind(treeType: TreeType, wbsPath: String, componentStr: String?) {
        when (treeType) {
            TreeType.WBS -> {
                binding.groupBind1.setGroupName("工程单元")
                val item1 = TextItem()
                item1.setEditable(false)
                item1.setTitle("名称")
                // Every ☎ in the path is shown as >, so a path like A☎B displays as A>B.
                item1.setValue(wbsPath.replace("☎", ">"))
                binding.singleTextViewBind1.initData(item1)

                binding.groupBind2.setGroupName("关联构件")
                val item2 = TextItem()
                item2.setEditable(false)
                item2.setTitle("名称")
                item2.setValue(componentStr)
                binding.singleTextViewBind2.initData(item2)

                binding.groupPartPercentage.gone()
            }
            TreeType.EBS -> {
                binding.groupBind1.setGroupName("关联构件")
                val item1 = TextItem()
                item1.setEditable(false)
                item1.setTitle("名称")
                item1.setValue(componentStr)
                binding.singleTextViewBind1.initData(item1)

                binding.groupBind2.setGroupName("工程单元")
                val item2 = TextItem()
                item2.setEditable(false)
                item2.setTitle("名称")
                item2.setValue(wbsPath.replace("☎", ">"))
                binding.singleTextViewBind2.initData(item2)

                binding.groupPartPercentage.visible()
            }
            else -> {}
        }
    }

    /**
     * 绑定已报验占比、工序部位名称与本次占比；editable 为 true 时名称与本次占比可编辑
     */
    private fun bindPart(inspectedPercentage: Double?, part: PartInfo?, editable: Boolean) {
        val inspectedTextItem = TextItem()
        inspectedTextItem.setEditable(false)
        inspectedTextItem.setTitle("占比")
        // A null percentage shows as "0". Otherwise Double.toString is used, so 12.5 shows as
        // "12.5".
        inspectedTextItem.setValue(inspectedPercentage?.toString() ?: "0")
        binding.singleTextViewInspectedPercentage.initData(inspectedTextItem)

        val partItem = TextItem()
        partItem.setTitle("名称")
        partItem.setEditable(editable)
        partItem.setMaxLength(50)
        partItem.setValue(
            if (editable) {
                part?.name ?: ""
            } else {
                // Read-only mode shows "--" for a null or blank name; editable mode shows an empty
                // field instead, so the user can type.
                part?.name.takeIf { !it.isNullOrBlank() } ?: "--"
            }
        )
        binding.singleTextViewPart.initData(partItem) {
            partInfo.name = it
        }

        val currentTextItem = NumberItem()
        currentTextItem.setTitle("占比")
        currentTextItem.setHint("请输入本次占比，保留两位小数")
        currentTextItem.setEditable(editable)
        // A stored proportion of 30.0 is shown as "30.0"; a null proportion leaves the field empty
        // so the hint appears.
        currentTextItem.setValue(if (part?.proportion != null) part.proportion.toString() else "")
        binding.numberViewCurrentPercentage.initData(currentTextItem) {
            // Unparsable input such as "abc" or an empty string sets proportion to null.
            partInfo.proportion = it?.toDoubleOrNull()
        }
    }

    /**
     * Opens the Flutter check-item page on top of whichever activity is currently in front; a null
     * procedure id is sent as an empty string.
     */
    private fun gotoProcedureCheckItems(procedureId: String?) {
        val activity = ActivityUtils.getTopActivity()
        PIFlutterActivity.enter(activity, "piCheckItemView", PICheckItemInitParam(procedureId ?: ""))
    }
}
