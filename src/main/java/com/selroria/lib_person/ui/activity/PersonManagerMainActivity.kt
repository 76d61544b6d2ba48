/*
 * Shows a person-management dashboard for one project, classification and section, with a
 * person-type pie chart, an exam ranking list and a deduction bar chart. Loading runs as a chain
 * of jobs: the project list comes first, then that project's sections, then the dashboard data,
 * each handled by an onEventMainThread overload. Picking a project, classification or section
 * feeds back into that chain and ends in refreshMainData. The current selection and the last
 * dashboard result are kept in fields, so switching rank or deduction mode redraws from the cached
 * result without a new request.
 */
package com.selroria.lib_person.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.attachment2.ExamRankAdapter
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.components.Legend
import app.charts.ChartHelper
import app.extensions.dpToPxInt
import app.extensions.gone
import app.extensions.invisible
import app.extensions.visible
import app.permission.PermissionManager
import app.ui.extensions.fillEmptyPlainText
import com.blankj.utilcode.util.ToastUtils
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieEntry
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.ClassificationInfo
import com.selroria.lib_person.bean.DeptInfo
import com.selroria.lib_person.bean.GetProjectsResult
import com.selroria.lib_person.bean.GetSectionsResult
import com.selroria.lib_person.bean.KV
import com.selroria.lib_person.bean.MainBean
import com.selroria.lib_person.bean.MainBeanResult
import com.selroria.lib_person.bean.MainParam
import com.selroria.lib_person.bean.ScoreRankRet
import com.selroria.lib_person.bean.SectionInfo
import config.ClassificationProvider
import config.DeductionType
import config.RankType
import com.selroria.lib_person.databinding.PersonManagerMainBinding
import com.selroria.lib_person.flutter.PersonFlutterActivity
import com.selroria.lib_person.job.GetProjectsJob
import com.selroria.lib_person.job.GetSectionsJob
import com.selroria.lib_person.job.PostMainDataJob
import com.selroria.mylubancommon.bean.PersonInitParam
import com.selroria.mylubancommon.ui.activity.BaseDBActivity
import com.selroria.mylubancommon.ui.view.BindableListView
import popups.PopupMenu

@SuppressLint("SetTextI18n")
class PersonManagerMainActivity : BaseDBActivity<PersonManagerMainBinding>() {

    /**
     * Set by selectDept and read by the retry listener to decide whether to reload sections or the
     * whole project list.
     */
    private var selectedDept: DeptInfo? = null
    /**
     * Null until the first section choice, then either a section's nodeId or "" when the current
     * classification has no authorised section.
     */
    private var selectedSectionId: String? = null
    /**
     * Last dashboard result, kept so the rank and deduction popups can switch data sets without
     * refetching.
     */
    private var mainBean: MainBean? = null
    private var selectedClassification = ClassificationProvider.all()[0]
    private var rankType = RankType.FIRST_FIVE
    private var deductionType = DeductionType.AREA

    /**
     * Stays true until the user picks a project from the popup. While true, section results reveal
     * the content view and section errors go to the full-screen status view; afterwards errors
     * only show a toast.
     */
    private var initialLoad = true
    /**
     * Sections cached per project from GetSectionsResult, so re-picking a project already loaded
     * skips the network call; lookups depend on DeptInfo equality.
     */
    private val sectionsByDept = linkedMapOf<DeptInfo?, List<SectionInfo>>()

    /**
     * Project dropdown; the leading icon is chosen from deptDataType, with values other than 1 and
     * 2 getting the blank drawable.
     */
    private val chooseDeptPopWin: BindableListView<DeptInfo> by lazy {
        BindableListView(this, bindAppCompactTextView = { tv, item: DeptInfo ->
            when (item.deptDataType) {
                1 -> tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_org_fangjian, 0, 0, 0)
                2 -> tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_org_jijian, 0, 0, 0)
                else -> tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.none, 0, 0, 0)
            }
            tv.compoundDrawablePadding = dpToPxInt(8)
            tv.text = item.name
        }).apply {
            // A cached project is selected at once and the current classification reapplied to
            // rebuild its section list; an uncached one is loaded with a busy indicator, and
            // GetSectionsResult performs the same two steps when it arrives.
            itemClickListener = {
                initialLoad = false
                val sections = sectionsByDept[it]
                if (sections == null) {
                    loadSections(it)
                } else {
                    selectDept(it)
                    selectClassification(selectedClassification)
                }
            }
            // Restores the down arrow that the dept label's click listener swapped to an up arrow
            // before opening.
            setOnDismissListener {
                binding.tvChooseDept.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0)
            }
        }
    }

    /**
     * Classification dropdown; its items come from ClassificationProvider once, on first use.
     */
    private val chooseClassificationPopWin: BindableListView<ClassificationInfo> by lazy {
        BindableListView(this, bindAppCompactTextView = { tv, item: ClassificationInfo ->
            val drawable = when (item.classificationId) {
                0 -> R.drawable.ic_classification_shigong_selector
                3 -> R.drawable.ic_classification_jianshe_selector
                1 -> R.drawable.ic_classification_jianli_selector
                else -> R.drawable.none
            }
            tv.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
            tv.compoundDrawablePadding = dpToPxInt(8)
            tv.text = item.classificationName
        }).apply {
            setData(ClassificationProvider.all())
            itemClickListener = { selectClassification(it) }
            setOnDismissListener {
                binding.tvChooseClassification.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.arrow_down_choose,
                    0
                )
            }
        }
    }

    /**
     * Section dropdown; its data is replaced in selectClassification each time the filtered
     * section list is non-empty.
     */
    private val chooseSectionPopWin: BindableListView<SectionInfo> by lazy {
        BindableListView(this, bindAppCompactTextView = { tv, item: SectionInfo ->
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_org_section, 0, 0, 0)
            tv.compoundDrawablePadding = dpToPxInt(8)
            tv.text = item.nodeName
        }).apply {
            itemClickListener = { selectSection(it) }
            setOnDismissListener {
                binding.tvChooseSection.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.arrow_down_choose,
                    0
                )
            }
        }
    }

    /**
     * Ranking mode popup: index 0 shows scoreRankRet and index 1 scoreEndRankRet from the cached
     * mainBean, and rankType records the choice so a later refresh keeps it.
     */
    private val examRankPopWin: PopupMenu by lazy {
        PopupMenu(
            this@PersonManagerMainActivity,
            listOf("前5名", "后5名"),
            { index, text ->
                binding.tvExamRankType.text = text
                when (index) {
                    0 -> {

                        rankType = RankType.FIRST_FIVE
                        updateExamRank(mainBean?.scoreRankRet)
                    }
                    1 -> {

                        rankType = RankType.LAST_FIVE
                        updateExamRank(mainBean?.scoreEndRankRet)
                    }
                }
            },
            {
                // Dismiss callback that puts back the down arrow set when the popup opened.
                binding.tvExamRankType.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_down_main_color,
                    0
                )
            })
    }

    /**
     * Deduction mode popup: index 0 charts the by-area summary and index 1 the by-type summary;
     * deductionType keeps the choice for the next MainBeanResult.
     */
    private val deductionPopWin: PopupMenu by lazy {
        PopupMenu(
            this@PersonManagerMainActivity,
            listOf("按区域", "按类别"),
            { index, text ->
                binding.tvDeductionType.text = text
                when (index) {
                    0 -> {
                        deductionType = DeductionType.AREA
                        updateDeductionChart(mainBean?.scoreMinusSummaryByArea)
                    }
                    1 -> {
                        deductionType = DeductionType.CATEGORY
                        updateDeductionChart(mainBean?.scoreMinusSummaryByType)
                    }
                }
            },
            {
                binding.tvDeductionType.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_down_main_color,
                    0
                )
            })
    }
    private val examRankAdapter: ExamRankAdapter by lazy {
        ExamRankAdapter()
    }

    override fun getLayoutId(): Int = R.layout.activity_person_manager_main

    /**
     * Required so the job results reach the onEventMainThread handlers below.
     */
    override fun shouldRegisterEventBus(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.topBarPersonManagerMain.setBarConfig(
            R.drawable.topbar_back_selector,
            -1, -1,
            "人员管理", R.drawable.topbar_bg1
        )
        binding.topBarPersonManagerMain.setOnFirstBtnClickListener {
            finish()
        }
        // Retrying reloads only the sections when a project is already chosen, otherwise restarts
        // from the project list.
        binding.viewStatus.setOnRetryListener {
            selectedDept?.run { loadSections(this) } ?: loadProjects()
        }
        binding.tvChooseDept.setOnClickListener {
            binding.tvChooseDept.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0)
            chooseDeptPopWin.showAsDropDown(binding.tvChooseDept)
        }
        binding.tvChooseClassification.setOnClickListener {
            binding.tvChooseClassification.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_choose, 0)
            chooseClassificationPopWin.showAsDropDown(binding.tvChooseClassification)
        }
        binding.tvChooseSection.setOnClickListener {
            binding.tvChooseSection.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_choose, 0)
            chooseSectionPopWin.showAsDropDown(binding.tvChooseSection)
        }
        // Pull-to-refresh refetches dashboard data for the current project, classification and
        // section; the spinner is cleared in the MainBeanResult handler.
        binding.refreshPersonManagerMain.setOnRefreshListener { refreshMainData() }
        binding.tvMainTopPersonInfo.setOnClickListener {
            if (!PermissionManager.getInstance().checkPermission(this@PersonManagerMainActivity, "查看人员信息")) {
                return@setOnClickListener
            }
            // Missing project or section ids are sent as empty strings, and the section list
            // always holds exactly one entry, possibly "".
            PersonFlutterActivity.enter(
                this,
                "personalInformation",
                PersonInitParam(
                    selectedDept?.id ?: "",
                    selectedClassification.classificationId,
                    selectedSectionId ?: "",
                    listOf(selectedSectionId ?: "")
                )
            )
        }
        binding.tvMainTopExam.setOnClickListener {
            val classificationId = selectedClassification.classificationId
            // Exam and safety pages are only opened for classification id 0; other classifications
            // get a toast and no navigation.
            if (0 != classificationId) {
                ToastUtils.showShort("请切换至施工方")
                return@setOnClickListener
            }
            if (!PermissionManager.getInstance().checkPermission(this@PersonManagerMainActivity, "查看教育考试")) {
                return@setOnClickListener
            }
            PersonFlutterActivity.enter(
                this,
                "educationalExamination",
                PersonInitParam(
                    selectedDept?.id ?: "",
                    classificationId,
                    selectedSectionId ?: "",
                    listOf(selectedSectionId ?: "")
                )
            )
        }
        binding.tvMainTopPointAssessment.setOnClickListener {
            val classificationId = selectedClassification.classificationId
            if (0 != classificationId) {
                ToastUtils.showShort("请切换至施工方")
                return@setOnClickListener
            }
            if (!PermissionManager.getInstance().checkPermission(this@PersonManagerMainActivity, "查看安全考核")) {
                return@setOnClickListener
            }
            PersonFlutterActivity.enter(
                this,
                "safetyExamination",
                PersonInitParam(
                    selectedDept?.id ?: "",
                    classificationId,
                    selectedSectionId ?: "",
                    listOf(selectedSectionId ?: "")
                )
            )
        }
        binding.ivExamRankTip.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("考核排名规则")
                .setMessage(R.string.exam_rank_tip)
                .setPositiveButton("我知道了", null)
                .show()
                .setCanceledOnTouchOutside(true)
        }
        // Vertical scrolling is disabled, so the rank list does not handle scroll gestures itself.
        binding.rvExamRank.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        binding.rvExamRank.adapter = examRankAdapter
        binding.tvExamRankType.setOnClickListener {
            examRankPopWin.show(binding.tvExamRankType, dpToPxInt(16))
            binding.tvExamRankType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_main_color, 0)
        }
        binding.tvDeductionType.setOnClickListener {
            deductionPopWin.show(binding.tvDeductionType, dpToPxInt(16))
            binding.tvDeductionType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_main_color, 0)
        }
        // Starts the chain: projects, then sections of the first project, then dashboard data.
        loadProjects()
    }

    private fun loadProjects() {
        startJob(GetProjectsJob())
    }

    /**
     * The first automatic load passes false so no busy dialog appears over the status view;
     * user-triggered loads show one, which the sections handler dismisses.
     */
    private fun loadSections(deptInfo: DeptInfo, showBusyIndicator: Boolean = true) {
        if (showBusyIndicator) {
            startJobWithBusyIndicator(GetSectionsJob(deptInfo), "请稍候...")
        } else {
            startJob(GetSectionsJob(deptInfo))
        }
    }

    /**
     * Also dismisses the project popup, so this serves both the automatic first selection and a
     * user pick; a null project still produces a label.
     */
    private fun selectDept(deptInfo: DeptInfo?) {
        selectedDept = deptInfo
        binding.tvChooseDept.text = "项目：" + deptInfo?.name
        chooseDeptPopWin.dismiss()
    }

    /**
     * Reapplies a classification: it rebuilds the section list for the selected project, selects a
     * section (which triggers a data refresh), then toggles the rank and deduction sections.
     */
    private fun selectClassification(classificationInfo: ClassificationInfo) {
        selectedClassification = classificationInfo
        binding.tvChooseClassification.text = "类别：" + classificationInfo.classificationName
        chooseClassificationPopWin.dismiss()
        // Only sections whose classification matches the chosen id and whose authFlag is exactly
        // true are offered; a project with no cached sections yields null.
        val sectionList = selectedDept?.run {
            sectionsByDept[this]?.filter { it.classification == classificationInfo.classificationId && true == it.authFlag }
        }
        // With no matching section the section label is hidden, but the dashboard is still
        // refreshed with an empty section id.
        if (sectionList.isNullOrEmpty()) {
            selectSection(null)
        } else {
            chooseSectionPopWin.setData(sectionList)
            selectSection(sectionList[0])
        }

        // Classification ids 1 and 3 hide the rank and deduction groups; any other id shows them
        // and clears all three views to their no-data state.
        val classificationId = classificationInfo.classificationId
        if (1 == classificationId || 3 == classificationId) {
            binding.groupExamRank.gone()
            binding.groupDeductionStatistics.gone()
        } else {
            binding.groupExamRank.visible()
            binding.groupDeductionStatistics.visible()
            updatePersonTypeChart(null)
            updateExamRank(null)
            updateDeductionChart(null)
        }
    }

    /**
     * Every call, even with null, ends in a dashboard refresh, so section changes always refetch.
     */
    private fun selectSection(sectionInfo: SectionInfo?) {
        if (null == sectionInfo) {
            // An empty string rather than null is sent as the section id when nothing is selected.
            selectedSectionId = ""
            binding.tvChooseSection.invisible()
        } else {
            selectedSectionId = sectionInfo.nodeId
            binding.tvChooseSection.visible()
            binding.tvChooseSection.text = "标段：" + sectionInfo.nodeName
        }
        chooseSectionPopWin.dismiss()
        refreshMainData()
    }

    /**
     * Keeps only non-null entries whose type is 2, fills the project popup with them and
     * auto-selects the first, e.g. types [1, 2, 2] give two projects and the first type-2 one
     * becomes current.
     */
    fun onEventMainThread(result: GetProjectsResult) {
        if (result.isSucc) {
            val projects = mutableListOf<DeptInfo>()
            result.depts?.forEach { project ->
                if (project != null && 2 == project.type) {
                    project.run { projects.add(this) }
                }
            }
            chooseDeptPopWin.setData(projects)
            if (projects.isNotEmpty()) {
                selectDept(projects[0])
                // Sections load silently here; the content view is revealed later by the sections
                // handler because initialLoad is still true.
                loadSections(projects[0], false)

            } else {
                // With no projects the chain stops here and no sections or dashboard data are
                // requested.
                binding.viewStatus.showEmpty("项目列表为空")
            }
        } else if (!result.isExceptionHandled) {
            binding.viewStatus.showError(result.errMsg)
        }
    }

    /**
     * Dismisses the busy indicator unconditionally, since loadSections may have shown one.
     */
    fun onEventMainThread(result: GetSectionsResult) {
        dismissBusyIndicator()

        if (result.isSucc) {
            // A null section array is cached as an empty list, so the project is not refetched on
            // the next pick.
            val sections = result.sections?.toList() ?: emptyList<SectionInfo>()
            sectionsByDept[result.deptInfo] = sections
            selectDept(result.deptInfo)
            selectClassification(selectedClassification)

            // Only the first load swaps the status view to content; the placeholders set here are
            // later replaced by the MainBeanResult that selectClassification's refresh produces.
            if (initialLoad) {
                binding.viewStatus.showContent()
                updatePersonTypeChart(null)
                updateExamRank(null)
                updateDeductionChart(null)
            }
        } else if (!result.isExceptionHandled) {
            // Before the user has picked a project, a failure takes over the screen with a retry
            // option; later it just toasts and leaves the current dashboard in place.
            if (initialLoad) {
                binding.viewStatus.showError(result.errMsg)
            } else {
                ToastUtils.showShort(result.errMsg)
            }
        }
    }

    /**
     * Shows the refresh spinner and posts the current selection; the matching result turns the
     * spinner off.
     */
    private fun refreshMainData() {
        binding.refreshPersonManagerMain.setRefreshing(true)
        startJob(PostMainDataJob(MainParam(selectedDept?.id, selectedClassification.classificationId, selectedSectionId)))
    }

    /**
     * Runs on success and failure alike: the spinner stops and all three views are redrawn from
     * whatever mainBean the result carries, using the remembered rank and deduction modes.
     */
    fun onEventMainThread(result: MainBeanResult) {
        binding.refreshPersonManagerMain.setRefreshing(false)
        mainBean = result.mainBean
        updatePersonTypeChart(mainBean?.personTypeSummary)
        if (RankType.LAST_FIVE == rankType) updateExamRank(mainBean?.scoreEndRankRet)
        else updateExamRank(mainBean?.scoreRankRet)
        if (DeductionType.CATEGORY == deductionType) updateDeductionChart(mainBean?.scoreMinusSummaryByType)
        else updateDeductionChart(mainBean?.scoreMinusSummaryByArea)
        // An error toast is shown only when the failure was not already handled elsewhere.
        if (!result.isSucc && !result.isExceptionHandled) {
            showToast(result.errMsg)
        }
    }

    /**
     * A null or empty summary shows the chart's no-data state instead of drawing.
     */
    private fun updatePersonTypeChart(personTypeSummary: List<KV>?) {
        val summaryList = personTypeSummary?.toList()
        if (summaryList.isNullOrEmpty()) {
            ChartHelper.showNoData(binding.pieChatPersonInfo)
        } else {
            drawPersonTypePie(summaryList)
        }
    }

    /**
     * An empty or null rank list fills the adapter with its plain empty text.
     */
    private fun updateExamRank(scoreRankRet: List<ScoreRankRet>?) {
        val rankRetList = scoreRankRet?.toList()
        if (rankRetList.isNullOrEmpty()) {
            examRankAdapter.fillEmptyPlainText()
        } else {
            examRankAdapter.setList(rankRetList)
        }
    }

    /**
     * Same empty handling as the pie chart, but for the deduction bar chart.
     */
    private fun updateDeductionChart(deductionList: List<KV>?) {
        val list = deductionList?.toList()
        if (list.isNullOrEmpty()) {
            ChartHelper.showNoData(binding.barChatDeductionInfo)
        } else {
            drawDeductionBar(list)
        }
    }

    /**
     * Builds pie slices from the summary, skipping blank or "0" values; each slice's label text is
     * the count with a suffix and its data is the k field. Example: values 4, 0 and 6 give two
     * slices, total 10, and unknown keys take the fallback green.
     */
    private fun drawPersonTypePie(list: List<KV>) {
        val colorMap = mapOf("管理人员" to Color.parseColor("#7a77e5"), "作业人员" to Color.parseColor("#e5af3b"))
        val valueColors = mutableListOf<Int>()
        val entries = mutableListOf<PieEntry>()
        var sum = 0
        list.forEach {
            // The "0" check only skips the literal string "0"; other zero spellings still reach
            // toInt.
            if (it.v.isNullOrBlank() || "0" == it.v) return@forEach
            it.v?.toInt()?.let { value ->
                entries.add(PieEntry(value.toFloat(), "${it.v}人", it.k))
                // Colors are appended in the same order as entries so each slice keeps its own
                // color.
                valueColors.add(colorMap[it.k] ?: Color.parseColor("#357f48"))
                sum += value
            }
        }
        val pieParams = ChartHelper.PieParams().apply {
            this.chart = binding.pieChatPersonInfo
            this.entries = entries
            this.total = sum.toFloat()
            this.colors = valueColors
            this.valueColors = valueColors
            // Up to five slices show percentages without a legend; six or more switch to a legend
            // with raw values.
            this.showLegend = entries.size > 5
            this.legendHAlign = Legend.LegendHorizontalAlignment.LEFT
            this.legendVAlign = Legend.LegendVerticalAlignment.CENTER
            this.legendYOffset = 16f
            this.legendXOffset = -25f
            this.usePercent = entries.size <= 5
        }
        // Slice labels come from the PieEntry data, which is the k field set above; a missing
        // value yields an empty label.
        ChartHelper.setupPieChartWithFormatter(pieParams, object : ValueFormatter() {
            override fun getPieLabel(value: Float, pieEntry: PieEntry?): String {
                return (pieEntry?.data as? String) ?: ""
            }
        })
    }

    /**
     * Draws at most the first ten items as horizontal bar pairs: a value bar and a zero-height bar
     * whose label carries the item name.
     */
    private fun drawDeductionBar(list: List<KV>) {
        val dropList = if (list.size <= 10) list else list.subList(0, 10)
        val layoutParams = binding.barChatDeductionInfo.layoutParams as ConstraintLayout.LayoutParams
        // Chart height grows with the item count, e.g. 3 items give 3*30+50 = 140 dp and the cap
        // of 10 gives 350 dp.
        layoutParams.height = dpToPxInt(dropList.size * 30 + 50)
        binding.barChatDeductionInfo.layoutParams = layoutParams
        val valueEntries = mutableListOf<BarEntry>()
        val labelEntries = mutableListOf<BarEntry>()
        var index = 0
        var maxValue = 0f
        val valueFormatMap = mutableMapOf<Float, String>()
        // 反向遍历list
        for (i in dropList.size - 1 downTo 0) {
            val item = dropList[i]
            val valueEntry = BarEntry(index.toFloat(), item.v?.toFloat() ?: 0f)
            valueEntries.add(valueEntry)
            // The value bar's label is its v text and the following label bar's is the k text; the
            // formatter looks both up by x.
            valueFormatMap[index.toFloat()] = item.v.toString()
            index++
            val labelEntry = BarEntry(index.toFloat(), 0f)
            labelEntries.add(labelEntry)
            valueFormatMap[index.toFloat()] = item.k ?: ""
            index++
            maxValue = maxOf(maxValue, valueEntry.y)
        }

        // Value bars share one color and show their number through the shared formatter.
        val valueDataSet = BarDataSet(valueEntries, "扣分统计")
        valueDataSet.setColor(Color.parseColor("#5c58f9"))
        valueDataSet.setValueTextSize(10f)
        valueDataSet.setValueTextColor(Color.parseColor("#5c58f9"))
        // Label bars have zero height, so only their text (the item's k) is visible, printed
        // larger and darker than the values.
        val labelDataSet = BarDataSet(labelEntries, "")
        labelDataSet.setValueTextSize(12f)
        labelDataSet.setValueTextColor(Color.parseColor("#333333"))
        // maxValue is the largest parsed value among the drawn items and is passed along with the
        // item count.
        ChartHelper.setupBarChart(
            binding.barChatDeductionInfo,
            dropList.size,
            maxValue,
            object : ValueFormatter() {
                // Every bar's label is resolved by its x position in valueFormatMap; positions
                // without an entry print nothing.
                override fun getBarLabel(barEntry: BarEntry): String {
                    val value = valueFormatMap[barEntry.x] ?: ""
                    return if (!TextUtils.isEmpty(value)) value else ""
                }
            },
            null,
            valueDataSet, labelDataSet
        )
    }
}
