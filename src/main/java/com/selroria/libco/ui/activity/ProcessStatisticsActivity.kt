/*
 * Runs a statistics dashboard for approval processes. Filter controls (organisation scope, time
 * range, grouping period, applicant metric) write into two parameter objects, and background jobs
 * read them. statisticsParam drives most jobs; dateRangeParam, together with groupTypeIndex,
 * drives only the enterprise-analysis trend job. A pull-to-refresh starts the whole batch of jobs.
 * Each result arrives in an onEventMainThread handler, which caches its list and redraws its
 * chart. Sort toggles and series toggles redraw from the cached lists, and they start a job only
 * when nothing has been cached yet.
 */
package com.selroria.libco.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.util.LongSparseArray
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.useraudit.CoLogAspect
import app.charts.ChartHelper
import chart.CombinedChartConfig
import chart.LineChartConfig
import app.statistics.chart.StatisticChartBuilder
import app.chart2.BarChartHelper
import app.chart2.LineChartHelper
import app.chart.DataHolder
import app.chart.GroupCount
import app.chart.LegendEntry
import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.selroria.datepicker.DateSelectDialog
import com.selroria.datepicker.WheelMainFragment
import com.selroria.libco.R
import com.selroria.libco.job.ProcessStatisticGroupByApprovalTypeJob
import com.selroria.libco.job.ProcessStatisticGroupByCreateUserJob
import com.selroria.libco.job.ProcessStatisticOverviewGroupByDeptJob
import com.selroria.libco.job.ProcessStatisticOverviewGroupByDirectOrgJob
import com.selroria.libco.job.ProcessStatisticOverviewTrendgramJob
import com.selroria.libco.job.ProcessStatisticSubcontractCountJob
import com.selroria.libco.job.ProcessStatisticSubcontractSpeedJob
import com.selroria.libco.job.ProcessStatisticsOverallTendencyJob
import com.selroria.libco.jobparam.ProcessStatisticsEntity.AmountOverviewTrendgramItem
import com.selroria.libco.jobparam.ProcessStatisticsEntity.AmountTrendgramEntity
import com.selroria.libco.jobparam.ProcessStatisticsEntity.AmountTrendgramLineEntryExtra
import com.selroria.libco.jobparam.ProcessStatisticsEntity.ApprovalTypeGroupByDeptEntity
import com.selroria.libco.jobparam.ProcessStatisticsEntity.CreateUserStatisticEntity
import com.selroria.libco.jobparam.ProcessStatisticsEntity.EntpAnalysisLineEntryExtra
import com.selroria.libco.jobparam.ProcessStatisticsEntity.EntpAnalysisStatisticsParam
import com.selroria.libco.jobparam.ProcessStatisticsEntity.IndicatorEntity
import com.selroria.libco.jobparam.ProcessStatisticsEntity.ProcessStatisticGroupByApprovalTypeResult
import com.selroria.libco.jobparam.ProcessStatisticsEntity.ProcessStatisticGroupByCreateUserResult
import com.selroria.libco.jobparam.ProcessStatisticsEntity.ProcessStatisticOverviewGroupByDeptResult
import com.selroria.libco.jobparam.ProcessStatisticsEntity.ProcessStatisticOverviewGroupByDirectOrgResult
import com.selroria.libco.jobparam.ProcessStatisticsEntity.ProcessStatisticOverviewTrendgramResult
import com.selroria.libco.jobparam.ProcessStatisticsEntity.ProcessStatisticSubcontractCountResult
import com.selroria.libco.jobparam.ProcessStatisticsEntity.ProcessStatisticSubcontractSpeedResult
import com.selroria.libco.jobparam.ProcessStatisticsEntity.ProcessStatisticsOverallTendencyResult
import com.selroria.libco.jobparam.ProcessStatisticsEntity.ProcessStatisticsParam
import com.selroria.libco.jobparam.ProcessStatisticsEntity.SubcompanyStatisticsParam
import com.selroria.libco.jobparam.ProcessStatisticsEntity.SubcontractCountEntity
import com.selroria.libco.jobparam.ProcessStatisticsEntity.SubcontractSpeedEntity
import com.selroria.libco.ui.adapter.LegendPercentAdapter
import com.selroria.libco.ui.adapter.SubcontractCountAdapter
import com.selroria.libco.ui.view.EntpAnalysisMarkerView
import com.selroria.libco.ui.view.ProcessAmountMarkerView
import com.selroria.mobileui.widget.ListPopupWindow
import com.selroria.mylubancommon.cache.OrgInfo
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import com.selroria.mylubancommon.ui.view.OrgProjectDialog
import com.selroria.mylubancommon.ui.view.OrgProjectView
import com.selroria.mylubancommon.ui.view.StringListPopupWindow
import com.selroria.statistics.entity.StatisticCommonItem
import chart.ChartConfigurer
import app.permission.ChatConstants
import app.processstatistics.binding.ProcessStatisticsBinding
import core.AppContext
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import app.session.UserSession
import app.util2.DensityUtils
import util.CollectionUtils
import app.util.DateUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Shows and lays out the charts; the network work is left to the jobs it starts. Results come back
 * through the event bus, which shouldRegisterEventBus opts into.
 */
class ProcessStatisticsActivity : KtBaseActivity<ProcessStatisticsBinding>() {

    /**
     * The popups are created the first time they are toggled and reused after that; pressBack and
     * the toggle methods check whether they are showing.
     */
    private var orgFilterPopup: OrgProjectDialog? = null
    private var timeRangePopup: ListPopupWindow? = null
    private var createUserFilterPopup: StringListPopupWindow? = null
    private var groupTypeFilterPopup: StringListPopupWindow? = null

    /**
     * Adapter for the custom legend under the process-type pie chart; it is filled only when the
     * pie chart does not draw spider legs.
     */
    private var processTypeLegendAdapter: LegendPercentAdapter? = null

    private var createUserLegendAdapter: LegendPercentAdapter? = null

    private var subcontractAdapter: SubcontractCountAdapter? = null

    /**
     * Null means no successful result has arrived yet, so a sort click starts the job instead of
     * re-sorting locally.
     */
    private var subcontractCountList: List<SubcontractCountEntity>? = null
    private var subcontractSpeedList: List<SubcontractSpeedEntity>? = null

    /**
     * Index of the chosen entry in timeRangeLabels; 3 is the custom-range entry, whose label holds
     * the picked range text.
     */
    private var timeRangePosition = 0
    /**
     * Index into periodTypes and groupTypeLabels, and the x-label branch used in
     * updateAmountTrendgramChart; these three must stay in the same order.
     */
    private var groupTypeIndex = 0
    //分公司统计列表
    private var filialeStatisticList: ArrayList<StatisticCommonItem>? = null
    //部门统计列表
    private var deptStatisticList: ArrayList<ApprovalTypeGroupByDeptEntity>?  = null
    //总览分析统计列表
    private var overviewTrendList: ArrayList<AmountOverviewTrendgramItem>? = null
    //总量统计列表
    private var amountTrendList: List<AmountTrendgramEntity>? = null

    //流程类型占比统计列表
    private var processTypeList:  ArrayList<StatisticCommonItem>?= null

    /**
     * Chart groups built from processTypeList, in its current sort order; both the bar chart and
     * the pie chart read this list.
     */
    private var byTypeStatisticChartList: ArrayList<GroupCount> = ArrayList()

    //流程申请人统计列表
    private var createUserStatisticList: List<CreateUserStatisticEntity>? = null

    /**
     * Holds at most ten groups: the first nine after sorting, plus one merged group when more than
     * ten applicants exist.
     */
    private var byCreateUserChartGroupList: ArrayList<GroupCount> = ArrayList()

    //创建人筛选类型: 0表示创建数,1表示已完成数,2表示未完成数
    private var createUserFilterIndex = 0

    /**
     * Each sort flag is true for descending order; its click handler toggles it and updates that
     * header's arrow.
     */
    private var createUserSortDesc = true

    private var subcontractCountSortDesc = true
    private var subcontractSpeedSortDesc = true
    private var filialeSortDesc = true
    //部门排名降序 降序
    private var deptSortDesc = true
    //审批类型占比排名
    private var processTypeSortDesc = true

    /**
     * Period codes sent with the trend job; the entry at groupTypeIndex is passed to
     * EntpAnalysisStatisticsParam.
     */
    private var periodTypes = arrayOf("MONTH", "QUARTER", "HALF_YEAR", "YEAR")

    /**
     * Entries of the time-range popup; slot 3 is overwritten with the custom range text and
     * cleared when another range is chosen.
     */
    private var timeRangeLabels = arrayListOf("", "", "", "")

    /**
     * Labels for the applicant metric filter; the position maps to createUserFilterIndex (0
     * created, 1 finished, 2 unfinished).
     */
    private var createUserFilterLabels = arrayOf("", "", "")

    private var groupTypeLabels = arrayOf("", "", "", "")

    /**
     * Filter shared by most jobs and mutated in place by the range and organisation filters;
     * applyRecentDays needs it to be non-null because of its !! on endDate.
     */
    private var statisticsParam: ProcessStatisticsParam? = ProcessStatisticsParam()

    /**
     * Separate date range used only by startTrendgramJob, so changing it leaves the other
     * sections' filter untouched.
     */
    private var dateRangeParam = ProcessStatisticsParam()

    /**
     * Maps each x index of the amount trend line chart to its date label; it is cleared and
     * rebuilt on every redraw.
     */
    private val lineChartLabels = LongSparseArray<String>()

    /**
     * The back key is routed through pressBack so that an open popup closes before the activity
     * finishes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressBack()

            //有返回键点击回调
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * initParam must run before updateDateLabels and startRefresh, because both read the ranges it
     * sets. initList must also run earlier, because it registers the refresh listener that
     * actually starts the jobs.
     */
    override fun initView() {
        initTopbar()
        initFilters()
        initList()
        initParam()

        updateDateLabels()

        startRefresh()

        collectAddLog(ChatConstants.ApproveAction.APPROVAL_STATISTICS_LOOK.getValue())
    }

    /**
     * Opting in is what lets the onEventMainThread handlers below receive the job results.
     */
    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Wires every section's click handlers and puts charts in their loading state until the first
     * results replace it.
     */
    private fun initList() {
        //初始化下拉刷新
        binding.mrlProcessStatistics.setMaterialRefreshListener(object : MaterialRefreshListener() {
            // Each pull, and each autoRefresh from startRefresh, starts the full job batch.
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
                startAllJobs()
            }
        })

        //企业看板分公司排名-列表
        ChartHelper.showLoading(binding.barChartEntpFilialeRank)

        binding.tvEntpFilialeListView.setOnClickListener { v ->
            EntpSubcompanyStatisticListActivity.launch(this@ProcessStatisticsActivity, filialeStatisticList)
        }
        // Flips the order. If branch data is cached, only the bar chart is redrawn; otherwise the
        // branch job is fetched again with a busy indicator.
        binding.tvEntpFilialeRankSort.setOnClickListener { v ->
            filialeSortDesc = !filialeSortDesc

            updateSortArrow(binding.tvEntpFilialeRankSort, filialeSortDesc)

            if (filialeStatisticList == null) {
                startDirectOrgJob()
            } else {
                updateFilialeBarChart(filialeStatisticList)
            }
        }

        //企业看板部门审批- 列表
        ChartHelper.showLoading(binding.barChartEntpDeptRank)

        binding.tvEntpDeptListView.setOnClickListener { v ->
            EntpDeptStatisticListActivity.start(this@ProcessStatisticsActivity, deptStatisticList)
        }
        // Same pattern as the branch sort: reuse cached department data when present, otherwise
        // refetch it.
        binding.tvEntpDeptRankSort.setOnClickListener { v ->
            deptSortDesc = !deptSortDesc

            updateSortArrow(binding.tvEntpDeptRankSort, deptSortDesc)

            if (deptStatisticList == null) {
                startDeptOverviewJob()
            } else {
                updateDeptBarChart(deptStatisticList)
            }
        }

        //企业分析列表
        binding.tvEntpAnalysisListView.setOnClickListener { v ->
            EntpAnalysisStatisticListActivity.start(this@ProcessStatisticsActivity,
                overviewTrendList, groupTypeIndex)
        }

        // Fades the rule hint in over 500 ms and fades it out 3000 ms later. Each tap posts its
        // own delayed fade-out.
        binding.ivHintRule.setOnClickListener {
            binding.tvHintRule.animate()
                .alpha(1f)
                .setDuration(500)
                .start()

            AppContext.getMainHandler().postDelayed({
                binding.tvHintRule.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .start()
            }, 3000)
        }

        binding.llytDateRangeFilter.setOnClickListener { showDateSelectDialog() }

        binding.tvGroupTypeFilter.setOnClickListener { toggleGroupTypePopup() }

        //总体统计数量
        binding.tvCurProcessCount.setOnClickListener {
            binding.tvCurProcessCount.isSelected = !binding.tvCurProcessCount.isSelected

            updateAmountTrendgramChart()
        }
        //同比
        binding.tvYearToYear.setOnClickListener {
            binding.tvYearToYear.isSelected = !binding.tvYearToYear.isSelected
            updateAmountTrendgramChart()
        }
        //环比
        binding.tvMonthToMonth.setOnClickListener {
            binding.tvMonthToMonth.isSelected = !binding.tvMonthToMonth.isSelected
            updateAmountTrendgramChart()
        }

        ChartHelper.showLoading(binding.lineChatAmountTrendgram)
        // The four toggles select the series in the amount trend line chart; the redraw reads the
        // cached amountTrendList.
        binding.tvCreate.setOnClickListener {
            binding.tvCreate.isSelected = !binding.tvCreate.isSelected
            updateAmountTrendgramLineChart()
        }

        binding.tvFinished.setOnClickListener {
            binding.tvFinished.isSelected = !binding.tvFinished.isSelected
            updateAmountTrendgramLineChart()
        }

        binding.tvDelete.setOnClickListener {
            binding.tvDelete.isSelected = !binding.tvDelete.isSelected
            updateAmountTrendgramLineChart()
        }

        binding.tvBack.setOnClickListener {
            binding.tvBack.isSelected = !binding.tvBack.isSelected
            updateAmountTrendgramLineChart()
        }

        //流程类型占比
        binding.tvProcesstypeListView.setOnClickListener {
            openProcessListByApprovalType()

            collectAddLog(ChatConstants.ApproveAction.APPROVAL_STATISTICS_TYPE_LIST_VIEW_LOOK.getValue())
        }

        //流程类型统计
        ChartHelper.showLoading(binding.barChartProcessTypeRank)


        // Re-sorts only the bar chart; updateProcessTypeCharts(false) leaves the pie chart and its
        // legend as they were last built.
        binding.tvProcesstypeRankSort.setOnClickListener {
            processTypeSortDesc = !processTypeSortDesc
            //设置流程类型占比排名点击事件
            updateSortArrow(binding.tvProcesstypeRankSort, processTypeSortDesc)

            collectAddLog(ChatConstants.ApproveAction.APPROVAL_STATISTICS_TYPE_AMOUNT_SORT.getValue())

            if (processTypeList == null) {
                startJobWithBusyIndicator(ProcessStatisticGroupByApprovalTypeJob(statisticsParam), "")
            } else {
                updateProcessTypeCharts(false)
            }
        }
        ChartHelper.showLoading(binding.pieChartProcessTypePercent)

        //饼状图图例
        binding.rvProcessTypePieChartLegend.layoutManager = LinearLayoutManager(this)
        processTypeLegendAdapter = LegendPercentAdapter(R.layout
            .rvitem_custom_chart_legend_list, ArrayList(), false)
        binding.rvProcessTypePieChartLegend.adapter = processTypeLegendAdapter

        //流程申请人统计
        binding.rlytFilterCreateuser.setOnClickListener { toggleCreateUserPopup() }

        // Applicant sort works like the process-type sort: rebuild the bar from the cached list,
        // and fetch only when no list has been cached.
        binding.tvCreateuserRankSort.setOnClickListener {
            createUserSortDesc = !createUserSortDesc
            updateSortArrow(binding.tvCreateuserRankSort, createUserSortDesc)

            collectAddLog(ChatConstants.ApproveAction.APPROVAL_STATISTICS_CREATEUSER_AMOUNT_SORT.getValue())

            if (createUserStatisticList == null) {
                startJobWithBusyIndicator(ProcessStatisticGroupByCreateUserJob(statisticsParam), "")
            } else {
                updateCreateUserCharts(false)
            }
        }

        ChartHelper.showLoading(binding.barChartCreateuserAmountRank)

        createUserLegendAdapter = LegendPercentAdapter(R.layout
            .rvitem_custom_chart_legend_list, ArrayList(), true)
        binding.rvCreateuserPieChartLegend.adapter = createUserLegendAdapter
        // The applicant legend uses two columns, while the process-type legend uses a single
        // vertical list.
        binding.rvCreateuserPieChartLegend.layoutManager = GridLayoutManager(this, 2)

        ChartHelper.showLoading(binding.pieChartCreateuserPercent)

        //外协统计
        binding.rvSubcontractStatisticsList.layoutManager = LinearLayoutManager(this)
        subcontractAdapter = SubcontractCountAdapter(R.layout.rvitem_subcontract_list, ArrayList())
        binding.rvSubcontractStatisticsList.adapter = subcontractAdapter

        // Count sorting only reverses the received list (see updateSubcontractCountList); it does
        // not compare values.
        binding.tvSubcontractCountSort.setOnClickListener {
            subcontractCountSortDesc = !subcontractCountSortDesc

            updateSortArrow(binding.tvSubcontractCountSort, subcontractCountSortDesc)

            collectAddLog(ChatConstants.ApproveAction.APPROVAL_STATISTICS_SUBCONTRACT_EFFICIENCY_SORT.getValue())

            if (subcontractCountList == null) {
                startSubcontractCountJob()
            } else {
                updateSubcontractCountList()
            }
        }

        // Speed sorting re-sorts and re-groups the cached speed list inside
        // updateSubcontractEfficiencyChart.
        binding.tvSubcontractSpeedSort.setOnClickListener {
            subcontractSpeedSortDesc = !subcontractSpeedSortDesc

            updateSortArrow(binding.tvSubcontractSpeedSort, subcontractSpeedSortDesc)

            if (subcontractSpeedList == null) {
                startSubcontractSpeedJob()
            } else {
                updateSubcontractEfficiencyChart()
            }
        }
        ChartHelper.showLoading(binding.barChartSubcontractEfficiencyRank)

    }

    /**
     * Picks the date range for the enterprise analysis trend only. The dialog opens at the current
     * dateRangeParam, or at now when a date is unset.
     */
    private fun showDateSelectDialog() {
        DateSelectDialog.Builder(supportFragmentManager)
            .setShowType(DateSelectDialog.ShowType.CUSTOM)
            .setInit(true)
            .setStartStamp(
                dateRangeParam.startDate ?: System.currentTimeMillis()
            )
            .setEndStamp(
                dateRangeParam.endDate ?: System.currentTimeMillis()
            )
            .setListener(object : DateSelectDialog.SelectListener {
                override fun onDateSelectComplete(
                    dateType: WheelMainFragment.DateType,
                    showStr: String,
                    startStamp: Long,
                    endStamp: Long
                ) {
                    // A reversed range is rejected with a toast, and dateRangeParam is left
                    // unchanged.
                    if (startStamp > endStamp) {
                        showToast("结束时间不能早于开始时间！")
                        return
                    }

                    // An end more than one day (86,400,000 ms) past now is rejected, so any time
                    // today is still accepted.
                    if (endStamp > System.currentTimeMillis() + 60 * 60 * 24 * 1000L) {
                        showToast("不得选择大于今天的时间！")
                        return
                    }

                    // Both ends are cut to their date before being stored, so the time of day
                    // picked in the dialog is dropped.
                    dateRangeParam.startDate = adjustStartTime(startStamp)

                    dateRangeParam.endDate = adjustEndTime(endStamp)

                    updateDateLabels()

                    // Only the trend job runs again, with a busy indicator, because none of the
                    // other sections use dateRangeParam.
                    startTrendgramJob(true)
                }

                override fun onDismiss() {
                }
            })
            .build()
    }

    /**
     * Shows the analysis range as yyyy.MM.dd, falling back to the current time for an unset end.
     */
    private fun updateDateLabels() {
        val startDateStr = DateUtils.formatWithTemplate(
            dateRangeParam.startDate
                ?: System.currentTimeMillis(), "yyyy.MM.dd"
        )
        val endDateStr = DateUtils.formatWithTemplate(
            dateRangeParam.endDate
                ?: System.currentTimeMillis(), "yyyy.MM.dd"
        )

        binding.tvStartDate.text = startDateStr
        binding.tvEndDate.text = endDateStr
    }

    /**
     * Selecting an organisation rewrites statisticsParam's node fields through applyOrgFilter and
     * then refreshes every section.
     */
    private fun toggleOwnRangePopup() {
        if (orgFilterPopup == null) {
            orgFilterPopup = OrgProjectDialog(this)
            orgFilterPopup!!.setChoosePattern(OrgProjectView.ChoosePattern.SupportAllNode)
            orgFilterPopup!!.setOnProjectSelectedListener { orgInfo, deptId ->
                binding.tvFilterOwnRange.text = orgInfo.name

                applyOrgFilter(orgInfo)

                startRefresh()
            }
            orgFilterPopup!!.setOnDismissListener {
                updateArrow(false, binding.tvFilterOwnRange)
            }
        }

        if (orgFilterPopup!!.isShowing) {
            orgFilterPopup!!.dismiss()
        } else {
            // Closes the time-range popup before showing this one, so only one filter dropdown is
            // open at a time.
            timeRangePopup?.dismiss()

            orgFilterPopup!!.showAsDropDown(binding.rlytFilterOwnRange)

            updateArrow(true, binding.tvFilterOwnRange)
        }
    }

    /**
     * Runs after the time-range click handler has already updated statisticsParam. Positions 0–2
     * refresh here; position 3 refreshes from its dialog callback instead.
     */
    private fun changeGroupType(position: Int) {
        // When leaving the custom entry, its label is cleared so that the popup no longer shows
        // the old custom range.
        if (timeRangePosition == 3 && position != 3) {
            timeRangeLabels[3] = ""
        }
        if (position < 3) {
            binding.tvFilterTimeRange.text = timeRangeLabels[position]

            startRefresh()
        }

        // Set even for position 3, before the custom dialog completes, so cancelling that dialog
        // still leaves 3 recorded.
        timeRangePosition = position
    }

    /**
     * Start is parsed from a string built from the current year; end is the start of today, taken
     * from computeEndDateMillis.
     */
    private fun setDefaultYearRange() {
        val year = java.util.Calendar.getInstance().get(Calendar.YEAR)
        val startDateStr = year.toString() + ""
        statisticsParam?.startDate = DateUtils.parseDateTime(startDateStr)

        statisticsParam?.endDate = computeEndDateMillis()
    }

    private fun initTopbar() {
        binding.topbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "", R.drawable
            .topbar_bg2)
        binding.topbar.setOnFirstBtnClickListener { pressBack() }
    }

    /**
     * Dismisses the first showing popup in a fixed order (organisation, time range, applicant,
     * group type) and finishes only when none is open.
     */
    private fun pressBack() {
        if (orgFilterPopup != null && orgFilterPopup!!.isShowing) {
            orgFilterPopup!!.dismiss()
        } else if (timeRangePopup != null && timeRangePopup!!.isShowing) {
            timeRangePopup!!.dismiss()
        } else if (createUserFilterPopup != null && createUserFilterPopup!!.isShowing) {
            createUserFilterPopup!!.dismiss()
        } else if (groupTypeFilterPopup != null && groupTypeFilterPopup!!.isShowing) {
            groupTypeFilterPopup!!.dismiss()
        } else {
            finish()
        }
    }

    /**
     * The default label is entry 0, which matches the seven-day range that initParam applies.
     */
    private fun initFilters() {
        binding.tvFilterOwnRange.text = UserSession.getInstance()?.getCurrentCompanyInfo()
            ?.enterpriseName

        binding.rlytFilterOwnRange.setOnClickListener { toggleOwnRangePopup() }

        binding.tvFilterTimeRange.text = timeRangeLabels[0]
        binding.rlytFilterTimeRange.setOnClickListener { toggleTimeRangePopup() }
    }

    /**
     * Positions map to ranges: 0 is the last 7 days, 1 the last 30 days, 2 the current-year range,
     * and 3 a custom dialog. changeGroupType then handles the label and the refresh.
     */
    private fun toggleTimeRangePopup() {
        if (timeRangePopup == null) {

            timeRangePopup = ListPopupWindow(
                this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            timeRangePopup?.setOutsideTouchable(false)
            timeRangePopup?.setFocusable(false)
            timeRangePopup!!.setPopupListener(object : ListPopupWindow.PopupListener {
                override fun onListItemClick(view: View, position: Int) {
                    timeRangePopup?.dismiss()
                    when(position) {
                        0-> applyRecentDays(7)
                        1 -> applyRecentDays(30)
                        2 -> {
                           setDefaultYearRange()
                        }
                        3 -> {
                            // The custom dialog is seeded with the current filter range, or now
                            // when a date is unset.
                            val startStamp = statisticsParam?.startDate
                                ?: System.currentTimeMillis()
                            val endStamp = statisticsParam?.endDate ?: System.currentTimeMillis()
                            DateSelectDialog.Builder(supportFragmentManager)
                                .setShowType(DateSelectDialog.ShowType.CUSTOM)
                                .setInit(true)
                                .setStartStamp(startStamp)
                                .setEndStamp(endStamp)
                                .setListener(object : DateSelectDialog.SelectListener {
                                    override fun onDateSelectComplete(
                                        dateType: WheelMainFragment.DateType,
                                        showStr: String,
                                        startStamp: Long,
                                        endStamp: Long
                                    ) {
                                        // Same checks as the analysis-range dialog: the end may
                                        // not precede the start or lie more than a day past now.
                                        if (startStamp > endStamp) {
                                            showToast("结束时间不能早于开始时间！")
                                            return
                                        }

                                        if (endStamp > System.currentTimeMillis() + 60 * 60 * 24 * 1000L) {
                                            showToast("不得选择大于今天的时间！")
                                            return
                                        }

                                        // Writes into statisticsParam rather than dateRangeParam,
                                        // so this range affects every section except the
                                        // enterprise analysis trend.
                                        statisticsParam?.startDate = adjustStartTime(startStamp)
                                        statisticsParam?.endDate = adjustEndTime(endStamp)

                                        //自定义时间段显示在筛选栏
                                        timeRangeLabels[3] = showStr
                                        binding.tvFilterTimeRange.text = showStr

                                        startRefresh()
                                    }

                                    override fun onDismiss() {
                                    }
                                })
                                .build()
                        }
                    }
                    changeGroupType(position)
                }

                override fun onPopupWindowShow() {
                    updateArrow(true, binding.tvFilterTimeRange)
                }

                override fun onPopupWindowDismiss() {
                    updateArrow(false, binding.tvFilterTimeRange)
                }
            })
        }

        if (timeRangePopup!!.isShowing) {
            timeRangePopup!!.dismiss()
        } else {
            orgFilterPopup?.dismiss()

            timeRangePopup!!.showList(binding.rlytFilterTimeRange, timeRangeLabels)
        }
    }

    /**
     * Despite its name, this popup chooses the trend grouping period; the selection goes to
     * selectTimeRange.
     */
    private fun toggleGroupTypePopup() {
        if (groupTypeFilterPopup == null) {
            groupTypeFilterPopup = StringListPopupWindow(this, DensityUtils.dp2px(this, 120.0f),
                ViewGroup.LayoutParams.WRAP_CONTENT)
            groupTypeFilterPopup!!.setOnItemSelectListener { position, title -> selectTimeRange(position) }
        }

        if (groupTypeFilterPopup!!.isShowing) {
            groupTypeFilterPopup!!.dismiss()
        } else {
            groupTypeFilterPopup!!.show(groupTypeLabels, binding.tvGroupTypeFilter)
        }
    }

    /**
     * Re-selecting the current period is ignored. Otherwise the label is updated and only the
     * trend job runs again.
     */
    private fun selectTimeRange(position: Int) {
        //防重复点击
        if (position == groupTypeIndex) {
            return
        }
        groupTypeIndex = position
        binding.tvGroupTypeFilter.text = groupTypeLabels[position]

        startTrendgramJob(true)
    }

    private fun startDeptOverviewJob() {
        startJobWithBusyIndicator(ProcessStatisticOverviewGroupByDeptJob(statisticsParam), "")
    }

    /**
     * The branch ranking job receives only the dates; it is sent none of statisticsParam's node
     * filter.
     */
    private fun startDirectOrgJob() {
        val subcompParam = SubcompanyStatisticsParam(statisticsParam?.startDate, statisticsParam?.endDate)

        startJobWithBusyIndicator(ProcessStatisticOverviewGroupByDirectOrgJob(subcompParam), "")
    }

    private fun startSubcontractCountJob() {
        startJobWithBusyIndicator(ProcessStatisticSubcontractCountJob(statisticsParam), "")
    }

    private fun startSubcontractSpeedJob() {
        startJobWithBusyIndicator(ProcessStatisticSubcontractSpeedJob(statisticsParam), "")
    }

    /**
     * 跳转到对应审批类型的统计列表
     */
    private fun openProcessListByApprovalType(){
        val approvalTypeList = ArrayList<String?>()
        if(!CollectionUtils.isEmpty(processTypeList)){
            processTypeList!!.forEach {
                approvalTypeList.add(it?.key)
            }
        }
        ProcessListByApprovalTypeActivity.start(
            this@ProcessStatisticsActivity, approvalTypeList as ArrayList<String>, statisticsParam)
    }

    /**
     * 更新排序箭头
     */
    private fun updateSortArrow(sortText: TextView, sort: Boolean) {
        sortText.text = if (sort) "" else ""

        // Shows the descending icon when sort is true and the ascending icon otherwise.
        sortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (sort)
            R.drawable
                .iv_sort_desc
        else
            R.drawable.iv_sort_asc, 0)
    }

    /**
     * The shared filter starts as the last 7 days. The analysis range ends today and starts at the
     * value computeStartMillis derives from now.
     */
    private fun initParam() {
        applyRecentDays(7)

        val curTimeMillis = System.currentTimeMillis()
        dateRangeParam.endDate = adjustEndTime(curTimeMillis)
        dateRangeParam.startDate = computeStartMillis(curTimeMillis)
    }

    /**
     * Builds the year and month of the first month in a twelve-month window that ends with the
     * current month. For a current month of 3 this gives the previous year and "04"; for 10 it
     * gives the previous year and "11"; for 12 it gives the current year and "01".
     */
    private fun computeStartMillis(timeMillis: Long): Long {
        val year = DateUtils.getCalendarField(timeMillis, Calendar.YEAR)
        val month = DateUtils.getCalendarField(timeMillis, Calendar.MONTH) + 1
        val startDateStr = StringBuilder()
        if (month == 12) {
            startDateStr.append("$year-")
        } else {
            startDateStr.append("${year - 1}-")
        }
        // Months 1 to 8 give a next month of 2 to 9, which needs a leading zero; months 9 to 11
        // give 10 to 12.
        if (month < 9) {
            startDateStr.append("0" + (month + 1) + "-")
        } else if (month == 12) {
            startDateStr.append("01-")
        } else {
            startDateStr.append("${month + 1}-")
        }
        startDateStr.append("")

        return DateUtils.parseDateTime(startDateStr.toString())
    }

    /**
     * Formats the time, keeps the date part before the space, and parses it again, which drops the
     * time of day. adjustStartTime does the same.
     */
    private fun adjustEndTime(endTime: Long): Long {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(endTime))
        val adjustTime = time.split(" ".toRegex()).toTypedArray()[0] + ""
        return DateUtils.parseDateTime(adjustTime)
    }

    private fun adjustStartTime(startTime: Long): Long {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(startTime))
        val adjustTime = time.split(" ".toRegex()).toTypedArray()[0] + ""
        return DateUtils.parseDateTime(adjustTime)
    }

    /**
     * The popup's position is passed straight to changeCreateUserFilter, which indexes
     * createUserFilterLabels with it.
     */
    private fun toggleCreateUserPopup() {
        if (createUserFilterPopup == null) {
            createUserFilterPopup = StringListPopupWindow(this, DensityUtils.dp2px(this, 120f),
                ViewGroup.LayoutParams.WRAP_CONTENT)
            createUserFilterPopup!!.setOnItemSelectListener { position, title -> changeCreateUserFilter(position) }
        }

        if (createUserFilterPopup!!.isShowing) {
            createUserFilterPopup!!.dismiss()
        } else {
            createUserFilterPopup!!.show(createUserFilterLabels, binding.tvCreateuserFilter)
        }
    }

    /**
     * 切换做创建用户类型的筛选条件
     */
    private fun changeCreateUserFilter(position: Int) {
        if (position == createUserFilterIndex) {
            return
        }

        binding.tvCreateuserFilter.text = createUserFilterLabels[position]
        createUserFilterIndex = position

        if (createUserStatisticList == null) {
            startJobWithBusyIndicator(ProcessStatisticGroupByCreateUserJob(statisticsParam), "")
        } else {
            updateCreateUserCharts(true)
        }
    }

    /**
     * 更新筛选按钮箭头
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateArrow(up: Boolean, textView: TextView) {
        val drawableId =
            if (up) R.drawable.arrow_up_purple else R.drawable.arrow_down_purple
        // setCompoundDrawables uses the drawable's own bounds, so the bounds are set to its
        // minimum size first.
        val drawable = resources.getDrawable(drawableId)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawables(null, null, drawable, null)
        textView.compoundDrawablePadding = DensityUtils.dp2px(this, 8f)
    }

    /**
     * The end is the start of today, and the start is days × 86,400,000 ms earlier plus one
     * second. With days = 7 the start is 604,799,000 ms before the end. All arithmetic is Long
     * because days is a Long.
     */
    private fun applyRecentDays(days: Long) {
        statisticsParam?.endDate = computeEndDateMillis()

        statisticsParam?.startDate = statisticsParam?.endDate!! - 24 * days * 60 * 60 * 1000 + 1000
    }

    /**
     * Builds an unpadded year-month-day string from three separate Calendar reads, so the result
     * carries today's date without its time of day.
     */
    private fun computeEndDateMillis(): Long {
        val currentYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        val currentMonth = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1
        val currentDay = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)

        val endDateStr = "$currentYear-$currentMonth-$currentDay" + ""
        return DateUtils.parseDateTime(endDateStr)
    }


    /**
     * 应用组织筛选
     */
    private fun applyOrgFilter(item: OrgInfo?) {
        statisticsParam?.nodeType = when (item?.type) {
            1 -> 1
            2, 3 -> 2
            4, 6 -> 3
            7 -> 4
            8 -> 5
            9 -> 6
            else -> null
        }

        // The node id is kept for types 1 through 9 and cleared otherwise.
        statisticsParam?.nodeId = if (item?.type in 1..9) item?.id else null

        // At the enterprise level both the overview and the branch ranking are shown. At level 1
        // the branch ranking is hidden. Deeper levels hide the overview section.
        val nodeType: Int? = statisticsParam?.nodeType
        if (nodeType == null) {
            binding.llytEntpOverview.visibility = View.VISIBLE
            binding.llytEntpFiliale.visibility = View.VISIBLE
        } else if (nodeType == 1) {
            binding.llytEntpOverview.visibility = View.VISIBLE
            binding.llytEntpFiliale.visibility = View.GONE
        } else {
            binding.llytEntpOverview.visibility = View.GONE
        }
    }

    // Used by DateRangeSelectCallback, which checks a picked range outside this class.
    internal fun statisticsParamOf(): ProcessStatisticsParam? = statisticsParam
    internal fun adjustStartTimeOf(startTime: Long): Long = adjustStartTime(startTime)
    internal fun adjustEndTimeOf(endTime: Long): Long = adjustEndTime(endTime)
    internal fun timeRangeLabelsOf(): ArrayList<String> = timeRangeLabels
    internal fun getBindingOf(): ProcessStatisticsBinding = binding
    internal fun startRefreshOf() = startRefresh()

    /**
     * Scrolls to the top before triggering the refresh, so the refresh indicator and the first
     * charts are in view.
     */
    private fun startRefresh() {
        binding.nsvCheckStatistics.fullScroll(View.FOCUS_UP)
        binding.mrlProcessStatistics.autoRefresh()
    }

    /**
     * Which jobs start depends on the node level. The enterprise level also fetches the branch
     * ranking, the departments and the trend; level 1 fetches the departments and the trend;
     * deeper levels fetch neither. The five jobs after the branch run for every level. None of
     * them shows a busy indicator, because the refresh animation covers them.
     */
    private fun startAllJobs() {
        if ((statisticsParam?.nodeType == null)) {
            val subcompParam = SubcompanyStatisticsParam(
                statisticsParam?.startDate,
                statisticsParam?.endDate
            )
            //分公司排名
            startJob(
                ProcessStatisticOverviewGroupByDirectOrgJob(
                    subcompParam
                )
            )

            //部门统计
            startJob(
                ProcessStatisticOverviewGroupByDeptJob(
                    statisticsParam
                )
            )

            //企业分析趋势
            startTrendgramJob(false)
        } else {
            val nodeType: Int? = statisticsParam?.nodeType
            if (nodeType == 1) {
                //部门统计
                startJob(
                    ProcessStatisticOverviewGroupByDeptJob(
                        statisticsParam
                    )
                )

                //企业分析趋势
                startTrendgramJob(false)
            }
        }

        //总体趋势指标
        startJob(
            ProcessStatisticsOverallTendencyJob(
                statisticsParam
            )
        )

        //流程类型统计
        startJob(
            ProcessStatisticGroupByApprovalTypeJob(
                statisticsParam
            )
        )

        startJob(
            ProcessStatisticGroupByCreateUserJob(
                statisticsParam
            )
        )

        //外协统计
        startJob(
            ProcessStatisticSubcontractCountJob(
                statisticsParam
            )
        )

        startJob(
            ProcessStatisticSubcontractSpeedJob(
                statisticsParam
            )
        )
    }

    /**
     * Combines the node filter from statisticsParam with the dates in dateRangeParam, falling back
     * to now for an unset date, and adds the period code for groupTypeIndex.
     */
    private fun startTrendgramJob(isShowBusyIndicator: Boolean) {
        val analysisParam = ProcessStatisticsParam()
        analysisParam.nodeId = statisticsParam?.nodeId
        analysisParam.nodeType = statisticsParam?.nodeType
        analysisParam.startDate = dateRangeParam.startDate?: System.currentTimeMillis()
        analysisParam.endDate = dateRangeParam.endDate?: System.currentTimeMillis()

        val param = EntpAnalysisStatisticsParam(analysisParam, periodTypes[groupTypeIndex])

        if (isShowBusyIndicator) {
            startJobWithBusyIndicator(
                ProcessStatisticOverviewTrendgramJob(param), ""
            )
        } else {
            startJob(
                ProcessStatisticOverviewTrendgramJob(param)
            )
        }
    }

    /**
     * Every result handler may call this, so it only finishes a refresh that is still running.
     */
    private fun finishRefreshIfNeeded() {
        if (binding.mrlProcessStatistics.isRefreshing) {
            binding.mrlProcessStatistics.finishRefresh()
        }
    }

    /**
     * Levels deeper than 1 start no branch or department job, so this result ends their refresh
     * animation.
     */
    fun onEventMainThread(result: ProcessStatisticsOverallTendencyResult) {
        //公司及以下层级，有部门统计数据，不能结束刷新动画，在该数返回时结束刷新动画
        if (statisticsParam?.nodeType != null && statisticsParam!!.nodeType!! > 1) {
            finishRefreshIfNeeded()
        }

        // The indicator part and the trend part of this result succeed or fail separately.
        if (result.indicatorResultIsSucc) {
            updateIndicatorAmounts(result.indicatorList)
        } else {
            showToast(result.indicatorMsg)
        }

        if (result.trendgramResultSucc) {
            //趋势折线图
            amountTrendList = result.amountTrendgramList

            // A new trend result resets all four series toggles to selected before the redraw.
            binding.tvCreate.isSelected = true
            binding.tvFinished.isSelected = true
            binding.tvDelete.isSelected = true
            binding.tvBack.isSelected = true

            updateAmountTrendgramLineChart()
        } else {
            binding.llytAmountTrendgramLegendParent.visibility = View.GONE
            amountTrendList = null
            ChartHelper.showNoData(binding.lineChatAmountTrendgram)
        }
    }

    /**
     * 更新总体统计指标
     */
    private fun updateIndicatorAmounts(indicatorList: List<IndicatorEntity>?) {
        if (CollectionUtils.isEmpty(indicatorList)) return

        indicatorList!!.forEach { item ->
            val textView: TextView? = when(item.key){
                "BACK" -> binding.tvBackAmount
                "FINISHED" ->binding.tvFinishedAmount
                "CREATE" ->binding.tvCreateAmount
                "DELETE" ->binding.tvDeleteAmount
                else -> null
            }
            textView?.text = item.value.toString()
        }
    }

    /**
     * At the enterprise level, this branch result ends the refresh animation.
     */
    fun onEventMainThread(result: ProcessStatisticOverviewGroupByDirectOrgResult) {
        //没有节点类型说明查询的是企业看板，需要结束刷新对话框
        if (statisticsParam?.nodeType == null) {
            finishRefreshIfNeeded()
        }
        dismissBusyIndicator()

        if (result.isSucc) {
            binding.tvEntpFilialeListView.visibility = View.VISIBLE
            binding.tvEntpFilialeRankSort.visibility = View.VISIBLE
            updateFilialeBarChart(result.dataList)
        } else if (!result.isExceptionHandled) {
            ChartHelper.showNoData(binding.barChartEntpFilialeRank)
        }
    }

    /**
     * 更新流程申请人分布统计饼状图
     */
    private fun updateCreateUserPieChart() {
        if (CollectionUtils.isEmpty(byCreateUserChartGroupList)) {
            ChartHelper.showNoData(binding.pieChartCreateuserPercent)
            createUserLegendAdapter?.setNewData(ArrayList())
            return
        }

        //按序号分配颜色
        for(i in 0 until byCreateUserChartGroupList.size){
            val chart = byCreateUserChartGroupList[i]
            chart.colorKey = (i + 1).toString()
            chart.textColorKey = (i + 1).toString()
        }
        //饼图显示条目不超过5个时绘制引线
        val filteredList: List<GroupCount> = byCreateUserChartGroupList.filter { it.count != 0f }
        val drawSpiderLeg: Boolean = filteredList.size <= 5
        val param = buildPieChartData(binding.pieChartCreateuserPercent, byCreateUserChartGroupList, false, drawSpiderLeg)

        //使用自定义图例
        val legendList = ArrayList<LegendEntry>()
        // Slice i is paired with filteredList[i]. Both lists skip zero counts and keep the input
        // order. For example, a 30-count slice out of a total of 120 gets a percent of 0.25.
        if (!drawSpiderLeg && param != null && !CollectionUtils.isEmpty(param.entries)) {
            for (i in 0 until param.entries!!.size) {
                val pieEntry = param.entries[i]
                val chartGroup = filteredList[i]
                val legendItem = LegendEntry(
                        chartGroup.groupName, param.colors[i])
                legendItem.barWidth = pieEntry.value
                legendItem.percent = pieEntry.value.toDouble() / param.total
                legendList.add(legendItem)
            }
        }

        createUserLegendAdapter?.setNewData(legendList)
    }

    /**
     * 更新流程类型分布统计饼状图
     */
    private fun updateProcessTypePieChart() {
        if (CollectionUtils.isEmpty(byTypeStatisticChartList)) {
            ChartHelper.showNoData(binding.pieChartProcessTypePercent)
            processTypeLegendAdapter?.setNewData(ArrayList())
            return
        }
        //按序号分配颜色
        for(i in 0 until byTypeStatisticChartList.size){
            val chart = byTypeStatisticChartList[i]
            chart.colorKey = (i + 1).toString()
            chart.textColorKey = (i + 1).toString()
        }

        //饼图显示条目不超过5个时绘制引线
        val filteredList: List<GroupCount> = byTypeStatisticChartList.filter { it.count != 0f }
        val drawSpiderLeg: Boolean = filteredList.size <= 5
        val param = buildPieChartData(binding.pieChartProcessTypePercent, byTypeStatisticChartList, false, drawSpiderLeg)

        //使用自定义图例
        val legendList = ArrayList<LegendEntry>()
        if (!drawSpiderLeg && param != null && !CollectionUtils.isEmpty(param.entries)) {
            for (i in 0 until param.entries!!.size) {
                val pieEntry = param.entries[i]
                val chartGroup = filteredList[i]
                val legendItem = LegendEntry(
                    chartGroup.groupName, param.colors[i])
                legendItem.barWidth = pieEntry.value
                legendItem.percent = pieEntry.value.toDouble() / param.total
                legendList.add(legendItem)
            }
        }

        processTypeLegendAdapter?.setNewData(legendList)
    }

    /**
     * 分公司排行条形图
     */
    private fun updateFilialeBarChart(dataList: ArrayList<StatisticCommonItem>?) {

        // Caches the same list object, which is then sorted in place, so the list screen opened
        // from the branch section sees the sorted order.
        filialeStatisticList = dataList
        sortStatisticList(dataList, filialeSortDesc)

        val chartGroupList = StatisticChartBuilder.buildChartGroups(
            filialeStatisticList)
        if (CollectionUtils.isEmpty(chartGroupList)) {
            ChartHelper.showNoData(binding.barChartEntpFilialeRank)
            return
        }

        val barChart = binding.barChartEntpFilialeRank
        updateHorizontalBarChart(barChart, chartGroupList, "", "", true)
    }

    /**
     * On success, all three analysis series are switched back on before the cached trend list is
     * replaced and redrawn.
     */
    fun onEventMainThread(result: ProcessStatisticOverviewTrendgramResult) {
        dismissBusyIndicator()
        if (result.isSucc) {
            binding.tvEntpAnalysisListView.visibility = View.VISIBLE
            binding.llytEntpAnalysisLegendParent.visibility = View.VISIBLE
            binding.tvCurProcessCount.isSelected = true
            binding.tvYearToYear.isSelected = true
            binding.tvMonthToMonth.isSelected = true

            overviewTrendList = result.dataList

            updateAmountTrendgramChart()
        } else if (!result.isExceptionHandled) {
            ChartHelper.showNoData(binding.combinedCharEntpAnalysis)
        }
    }

    /**
     * Builds the combined analysis chart: a count bar series on the left axis and year-on-year and
     * month-on-month ratio lines on the right axis. It reads overviewTrendList, groupTypeIndex and
     * the three toggles.
     */
    private fun updateAmountTrendgramChart() {
        if (CollectionUtils.isEmpty(overviewTrendList)) {
            ChartHelper.showNoData(binding.combinedCharEntpAnalysis)
            return
        }
        val countList = ArrayList<GroupCount>()
        val monthToMonthList = ArrayList<GroupCount>()
        val yearToYearList = ArrayList<GroupCount>()
        val xAxisValues = ArrayList<String>()
        val xValuesMap = HashMap<Int, String>()
        val extraList = ArrayList<DataHolder>()
        // The right-axis minimum starts at 0 and the maximum at 0, so the right range always
        // includes 0, even when every ratio has the same sign.
        var yLeftMax = 0f
        var yRightMax = 0f
        var yRightMin = 0f
        //最多显示10项
        val list = overviewTrendList!!.take(10)
        for (index in 0 until list.size) {
            val trendgram = list[index]
            val count = trendgram?.value?.count?.toFloat() ?: 0f
            yLeftMax = Math.max(count, yLeftMax)
            countList.add(GroupCount(count))

            val monthToMonth = trendgram?.value?.monthToMonth?.toFloat() ?: 0f
            monthToMonthList.add(GroupCount(monthToMonth))
            yRightMax = Math.max(monthToMonth, yRightMax)
            yRightMin = Math.min(monthToMonth, yRightMin)

            val yearToYear = trendgram?.value?.yearToYear?.toFloat() ?: 0f
            yearToYearList.add(GroupCount(yearToYear))
            yRightMax = Math.max(yearToYear, yRightMax)
            yRightMin = Math.min(yearToYear, yRightMin)

            var tagText = ""
            val year = DateUtils.getYear(trendgram?.key ?: 0L)
            when (groupTypeIndex) {
                0 -> {
                    val month = DateUtils.getMonth(trendgram?.key ?: 0L)

                    xAxisValues.add(month.toString() + "")
                    xValuesMap[index] = month.toString() + ""

                    tagText = year.toString() + "" + month + ""
                }

                1 -> {
                    val month = DateUtils.getMonth(trendgram?.key ?: 0L)
                    // The quarter number is (month − 1) / 3 + 1 in integer division; month 8 gives
                    // 7 / 3 + 1 = 3.
                    val quarterDesc = when ((month - 1) / 3 + 1) {
                        1 -> ""
                        2 -> ""
                        3 -> ""
                        4 -> ""
                        else -> ""
                    }
                    xAxisValues.add(quarterDesc + "")
                    xValuesMap[index] = quarterDesc + ""

                    tagText = year.toString() + "" + quarterDesc + ""
                }
                2 -> {
                    // Months after 6 fall in the second half-year.
                    val halfYearDesc = if (DateUtils.getMonth(trendgram?.key ?: 0L) > 6) "" else ""
                    xAxisValues.add(halfYearDesc + "")
                    xValuesMap[index] = halfYearDesc + ""

                    tagText = year.toString() + "" + halfYearDesc + ""
                }
                3 -> {
                    xAxisValues.add(year.toString() + "")
                    xValuesMap[index] = year.toString() + ""

                    tagText = year.toString() + ""
                }
            }
            // Ratios are truncated toward zero at two decimals. Marker text is the ratio × 100
            // with "%", so 0.2578 becomes 0.25 and then "25.0%".
            val yearBigDecimal = BigDecimal(trendgram?.value?.yearToYear ?: 0.0)
                .setScale(2, BigDecimal.ROUND_DOWN).stripTrailingZeros()
            val monthBigDecimal = BigDecimal(trendgram?.value?.monthToMonth ?: 0.0)
                .setScale(2, BigDecimal.ROUND_DOWN).stripTrailingZeros()

            // Values for series that are toggled off are null, so each point's extra carries only
            // the series currently shown.
            val barAmount: Int? = if (binding.tvCurProcessCount.isSelected) { count.toInt() } else { null }
            val yearToYearAmount: String? = if (binding.tvYearToYear.isSelected) { (100 * yearBigDecimal.toDouble()).toString() + "%" } else { null }
            val monthToMonthAmount: String? = if (binding.tvMonthToMonth.isSelected) { (100 * monthBigDecimal.toDouble()).toString() + "%" } else { null }

            extraList.add(DataHolder(
                EntpAnalysisLineEntryExtra(
                    tagText,
                    barAmount,
                    yearToYearAmount,
                    monthToMonthAmount
                )))
        }
        val barData = BarData()
        // The bar series is added only while the count toggle is selected; otherwise barData stays
        // empty.
        if (binding.tvCurProcessCount.isSelected) {
            val barDataSet = BarChartHelper.createBarDataSet(countList, "", Color.parseColor(""), extraList)

            barDataSet.setValueFormatter(object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toInt().toString()
                }
            })
            barData.addDataSet(barDataSet)
        }

        val lineData = LineData()
        if (binding.tvYearToYear.isSelected) {

            val yearToYearConfig = LineChartConfig()
            yearToYearConfig.groupList = yearToYearList
            yearToYearConfig.label = ""
            yearToYearConfig.color = Color.parseColor("")
            yearToYearConfig.axisDependency = YAxis.AxisDependency.RIGHT
            yearToYearConfig.fillDrawable = ContextCompat.getDrawable(this, R.drawable.process_statistics_year_to_year_item_shape)
            yearToYearConfig.extraList = extraList
            val yearToYearDataSet = LineChartHelper.createLineDataSet(yearToYearConfig)
            lineData.addDataSet(yearToYearDataSet)
        }
        if (binding.tvMonthToMonth.isSelected) {
            val monthToMonthConfig = LineChartConfig()
            monthToMonthConfig.groupList = monthToMonthList
            monthToMonthConfig.label = ""
            monthToMonthConfig.color = Color.parseColor("")
            monthToMonthConfig.axisDependency = YAxis.AxisDependency.RIGHT
            monthToMonthConfig.fillDrawable = ContextCompat.getDrawable(this, R.drawable.process_statistics_month_to_month_item_shape)
            monthToMonthConfig.extraList = extraList
            val monthToMonthDataSet = LineChartHelper.createLineDataSet(monthToMonthConfig)
            lineData.addDataSet(monthToMonthDataSet)
        }
        val config  = CombinedChartConfig.Builder()
            .setBarData(barData)
            .setLineData(lineData)
            .setBarColor(Color.parseColor(""))
            .setXAxisValues(xAxisValues)
            .setYLeftMax(yLeftMax)
            .setYRightMax(yRightMax)
            .setYRightMin(yRightMin)
            .setXFormatter(object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return xValuesMap[value.toInt()] ?: ""
                }
            })
            .setValueFormatter(object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toInt().toString()
                }
            })
            .setYFormatter(object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return (value * 100).toInt().toString() + "%"
                }
            })
            .setMarkerView(EntpAnalysisMarkerView(this, R.layout.process_statistics_entp_analysis_line_marker))
            .build()
        ChartConfigurer.setupChart(binding.combinedCharEntpAnalysis,config, xAxisValues.size)
    }

    /**
     * At level 1, the department result is the one that ends the refresh animation.
     */
    fun onEventMainThread(result: ProcessStatisticOverviewGroupByDeptResult) {
        //公司层级以部门统计返回为准结束刷新动画
        if (statisticsParam?.nodeType != null &&
            statisticsParam?.nodeType == 1
        ) {
            finishRefreshIfNeeded()
        }
        dismissBusyIndicator()
        if (result.isSucc) {
            binding.tvEntpDeptListView.visibility = View.VISIBLE
            binding.tvEntpDeptRankSort.visibility = View.VISIBLE
            updateDeptBarChart(result.dataList)
        } else if (!result.isExceptionHandled) {
            ChartHelper.showNoData(binding.barChartEntpDeptRank)
        }
    }

    /**
     * 部门统计排行条形图
     */
    private fun updateDeptBarChart( dataList: ArrayList<ApprovalTypeGroupByDeptEntity>?) {
        // Caches the list and sorts it in place, then converts department keys to names for the
        // shared bar builder.
        deptStatisticList = dataList
        sortDeptStatistics(dataList, deptSortDesc)
        //转换为条形图统一格式
        val statisticList = buildDeptStatisticList(deptStatisticList)

        val deptChartGroupList = StatisticChartBuilder
            .buildChartGroups(statisticList)
        if (CollectionUtils.isEmpty(deptChartGroupList)) {
            ChartHelper.showNoData(binding.barChartEntpDeptRank)
            return
        }

        val barChartDept = binding.barChartEntpDeptRank
        updateHorizontalBarChart(barChartDept, deptChartGroupList, "", "", true)
    }


    /**
     * 转换部门统计格式
     */
    private fun buildDeptStatisticList( entpDeptStatisticList: ArrayList<ApprovalTypeGroupByDeptEntity>?): List<StatisticCommonItem> {

        val statisticList = ArrayList<StatisticCommonItem>()

        if (CollectionUtils.isEmpty(entpDeptStatisticList)) {
            return statisticList
        }

        for (entpDeptStatistic in entpDeptStatisticList!!) {
            statisticList.add(StatisticCommonItem(entpDeptStatistic?.key?.deptName, entpDeptStatistic?.value))
        }

        return statisticList
    }

    /**
     * 部门统计排序
     *
     * @param sortDesc true 表示降序 false 表示升序
     */
    private fun sortDeptStatistics(
        statisticList: ArrayList<ApprovalTypeGroupByDeptEntity>?,
        sortDesc: Boolean
    ) {
        if (CollectionUtils.isEmpty(statisticList)) {
            return
        }
        if (sortDesc) {
            statisticList?.sortByDescending { it?.value }
        } else {
            statisticList?.sortBy { it?.value }
        }
    }

    /**
     * 外协统计关于效率的分布统计
     */
    private fun updateSubcontractEfficiencyChart() {
        if (CollectionUtils.isEmpty(subcontractSpeedList)) {
            ChartHelper.showNoData(binding.barChartSubcontractEfficiencyRank)
            return
        }

        val subcontractChartGroupList = ArrayList<GroupCount>()
        for (subcontractSpeed in subcontractSpeedList!!) {
            val value: Int = subcontractSpeed.value ?: 0
            val chartGroup = GroupCount(subcontractSpeed.key?.subcontractName, value.toFloat())
            // The label comes from formatDuration, so the bar shows a converted duration rather
            // than the raw value.
            chartGroup.groupId = formatDuration(value)
            subcontractChartGroupList.add(chartGroup)

        }
        //对统计项进行排序
        if (subcontractSpeedSortDesc) {
            subcontractChartGroupList.sortByDescending { it.count }
        } else {
            subcontractChartGroupList.sortBy { it.count }
        }
        //超过10项时只显示前9项，其余合并统计
        val chartGroupListWithOthers = ArrayList<GroupCount>()
        var totalOthersSpeed = 0f
        for (i in 0 until subcontractChartGroupList.size) {
            val chartGroup = subcontractChartGroupList[i]

            // Above ten items, the first nine are kept and the rest are summed. Twelve items keep
            // indexes 0–8 and sum 9–11 into one extra bar; exactly ten are all kept.
            if (subcontractChartGroupList.size > 10 && i >= 9) {
                totalOthersSpeed += (chartGroup.count?:0f)
            } else {
                chartGroupListWithOthers.add(chartGroup)
            }
        }
        // The merged bar appears only when the summed remainder is positive.
        if (totalOthersSpeed > 0) {
            val chartGroup = GroupCount("", totalOthersSpeed)
            chartGroup.groupId = formatDuration(totalOthersSpeed.toInt())
            chartGroupListWithOthers.add(chartGroup)
        }
        val barChart = binding.barChartSubcontractEfficiencyRank
        updateHorizontalBarChart(barChart, chartGroupListWithOthers, "", "", false)
    }

    /**
     * Rebuilds byCreateUserChartGroupList from the cached applicant list, using the selected
     * metric and sort order. An empty list leaves it empty.
     */
    private fun buildCreateUserChartList() {
        byCreateUserChartGroupList.clear()
        if (CollectionUtils.isEmpty(createUserStatisticList)) {
            return
        }

        val chartList = ArrayList<GroupCount>()
        for (createUserSta in createUserStatisticList!!) {
            //优先显示真实姓名
            val groupKey = if (!TextUtils.isEmpty(createUserSta.key?.realName))
                createUserSta.key?.realName
            else
                createUserSta.key?.userName
            val count: Int? = when (createUserFilterIndex) {
                1 -> createUserSta.value?.finishedCount
                2 -> createUserSta.value?.unfinishedCount
                else -> createUserSta.value?.createCount
            }
            // A missing count is kept as a null count. Sorting puts it first in ascending order,
            // and it adds nothing to the merged total.
            chartList.add(GroupCount(groupKey, count?.toFloat()))
        }

        if (createUserSortDesc) {
            chartList.sortByDescending { it.count }
        } else {
            chartList.sortBy { it.count }
        }

        //超过10项时只显示前9项，其余合并统计
        var otherCount = 0f
        for (i in 0 until chartList.size) {
            val chartGroup = chartList[i]
            // Same top-nine-plus-merged rule as the speed chart: more than ten applicants merge
            // everything from index 9 onward.
            if (chartList.size > 10 && i >= 9) {
                otherCount += (chartGroup.count ?: 0f)
            } else {
                byCreateUserChartGroupList.add(chartGroup)
            }
        }
        if (otherCount > 0f) {
            byCreateUserChartGroupList.add(GroupCount("", otherCount))
        }
    }

    /**
     * 统计项排序
     *
     * @param sortDesc true 表示降序 false 表示升序
     */
    private fun sortStatisticList(byTypeStatisticList: ArrayList<StatisticCommonItem>?, sortDesc: Boolean) {
        if (CollectionUtils.isEmpty(byTypeStatisticList)) {
            return
        }
        if (sortDesc) {
            byTypeStatisticList?.sortByDescending { it.value }
        } else {
            byTypeStatisticList?.sortBy { it.value }
        }
    }

    /**
     * On success, the list is cached and both process-type charts and the legend are rebuilt. On
     * an unhandled failure, the legend is cleared and both charts show no data.
     */
    fun onEventMainThread(result: ProcessStatisticGroupByApprovalTypeResult) {
        dismissBusyIndicator()
        if (result.isSucc) {
            binding.tvProcesstypeListView.visibility = View.VISIBLE
            binding.tvProcesstypeRankSort.visibility = View.VISIBLE
            processTypeList = result.byTypeStatisticList

            updateProcessTypeCharts(true)
        } else if (!result.isExceptionHandled) {
            processTypeLegendAdapter?.setNewData(ArrayList())
            ChartHelper.showNoData(binding.barChartProcessTypeRank)
            ChartHelper.showNoData(binding.pieChartProcessTypePercent)
        }
    }

    /**
     * Sorts processTypeList in place and rebuilds the chart groups. The pie chart is redrawn only
     * when asked, which happens for new data but not for a sort toggle.
     */
    private fun updateProcessTypeCharts(updatePieChart: Boolean) {
        sortStatisticList(processTypeList, processTypeSortDesc)
        byTypeStatisticChartList = StatisticChartBuilder.buildChartGroups(processTypeList)
        updateProcessTypeBarChart()
        if (updatePieChart) {
            updateProcessTypePieChart()
        }
    }

    /**
     * Same flow as the process-type result, for the applicant charts.
     */
    fun onEventMainThread(result: ProcessStatisticGroupByCreateUserResult) {
        dismissBusyIndicator()

        if (result.isSucc) {
            binding.tvCreateuserRankSort.visibility = View.VISIBLE
            createUserStatisticList = result.byCreateUserStatisticList

            updateCreateUserCharts(true)
        } else if (!result.isExceptionHandled) {
            createUserLegendAdapter?.setNewData(ArrayList())
            ChartHelper.showNoData(binding.barChartCreateuserAmountRank)
            ChartHelper.showNoData(binding.pieChartCreateuserPercent)
        }
    }

    /**
     * The group list must be rebuilt before either applicant chart reads it.
     */
    private fun updateCreateUserCharts(updatePieChart: Boolean) {
        buildCreateUserChartList()
        updateCreateUserBarChart()
        if (updatePieChart) {
            updateCreateUserPieChart()
        }
    }

    /**
     * On success, the list is shown and the received list is cached. On an unhandled failure, the
     * list view is hidden.
     */
    fun onEventMainThread(result: ProcessStatisticSubcontractCountResult) {
        dismissBusyIndicator()
        if (result.isSucc) {
            binding.rvSubcontractStatisticsList.visibility = View.VISIBLE
            binding.tvSubcontractCountSort.visibility = View.VISIBLE

            subcontractCountList = result.subcontractCountStatisticList

            updateSubcontractCountList()
        } else if (!result.isExceptionHandled) {
            binding.rvSubcontractStatisticsList.visibility = View.GONE
        }
    }

    fun onEventMainThread(result: ProcessStatisticSubcontractSpeedResult) {
        dismissBusyIndicator()
        if (result.isSucc) {
            binding.tvSubcontractSpeedSort.visibility = View.VISIBLE

            subcontractSpeedList = result.subcontractSpeedStatisticList

            updateSubcontractEfficiencyChart()
        } else if (!result.isExceptionHandled) {
            ChartHelper.showNoData(binding.barChartSubcontractEfficiencyRank)
        }
    }

    /**
     * 总流程数量趋势折线图
     */
    private fun updateAmountTrendgramLineChart() {
        if (CollectionUtils.isEmpty(amountTrendList)) {
            ChartHelper.showNoData(binding.lineChatAmountTrendgram)
            binding.llytAmountTrendgramLegendParent.visibility = View.GONE
            return
        }

        binding.llytAmountTrendgramLegendParent.visibility = View.VISIBLE

        lineChartLabels.clear()
        var max = 0
        val createEntries = ArrayList<Entry>()
        val finishedEntries = ArrayList<Entry>()
        val deletedEntries = ArrayList<Entry>()
        val backEntries = ArrayList<Entry>()
        for (i in 0 until amountTrendList!!.size) {
            val trendgram: AmountTrendgramEntity = amountTrendList!![i]
            // A period with no key gets an empty date string in its marker extra.
            val dateStr = if (trendgram.key == null) ""
            else DateUtils.formatWithTemplate(trendgram.key!!, "yyyy.MM.dd")

            // Unselected series get null in the shared extra, so each point's extra lists only the
            // visible counts.
            val createEntryData: Int? = if (binding.tvCreate.isSelected)
                trendgram.value?.createCount else null
            val finishedEntryData: Int? =
                if (binding.tvFinished.isSelected) trendgram
                    .value?.finishedCount else null
            val deletedEntryData: Int? = if (binding.tvDelete.isSelected) trendgram
                .value?.deletedCount else null
            val backEntryData: Int? = if (binding.tvBack.isSelected) trendgram
                .value?.backCount else null
            val lineExtra = AmountTrendgramLineEntryExtra(dateStr, createEntryData, finishedEntryData, deletedEntryData,
                    backEntryData)

            createEntries.add(Entry(i.toFloat(), trendgram.value?.createCount?.toFloat()?:0f, lineExtra))
            finishedEntries.add(Entry(i.toFloat(), trendgram.value?.finishedCount?.toFloat()?:0f,
                lineExtra))
            deletedEntries.add(Entry(i.toFloat(), trendgram.value?.deletedCount?.toFloat()?:0f,
                lineExtra))
            backEntries.add(Entry(i.toFloat(), trendgram.value?.backCount?.toFloat()?:0f,
                lineExtra))
            var labelStr = ""
            if (trendgram.key != null) labelStr = DateUtils.formatWithTemplate(
                trendgram.key!!, "")
            lineChartLabels.put(i.toLong(), labelStr)

            // The maximum is taken over all four series, selected or not, so toggling a series
            // does not rescale the y axis.
            max = Math.max(max, trendgram
                .value?.createCount ?: 0)
            max = Math.max(max, trendgram
                .value?.finishedCount ?: 0)
            max = Math.max(max, trendgram
                .value?.deletedCount ?: 0)
            max = Math.max(max, trendgram.value?.backCount ?: 0)
        }

        binding.tvCreate.text = ""
        binding.tvFinished.text = ""
        binding.tvDelete.text = ""
        binding.tvBack.text = ""


        //只有一个点时显示圆点
        val enabledCirclesDot = amountTrendList!!.size == 1

        val createDataSet = LineDataSet(createEntries,
                "")
        createDataSet.setColor(Color.parseColor(""))
        createDataSet.setDrawFilled(true)
        createDataSet.setFillDrawable(ContextCompat.getDrawable(this,
            R.drawable.process_statistics_create_item_shape))
        createDataSet.setDrawCircles(enabledCirclesDot)

        val finishedDataSet = LineDataSet(finishedEntries,
                "")
        finishedDataSet.setColor(Color.parseColor(""))
        finishedDataSet.setDrawFilled(true)
        finishedDataSet.setFillDrawable(ContextCompat.getDrawable(this
                , R.drawable.process_statistics_finished_item_shape))
        finishedDataSet.setDrawCircles(enabledCirclesDot)

        val deletedDataSet = LineDataSet(deletedEntries,
                "")
        deletedDataSet.setColor(Color.parseColor(""))
        deletedDataSet.setDrawFilled(true)
        deletedDataSet.setFillDrawable(ContextCompat.getDrawable(this
                , R.drawable.process_statistics_delete_item_shape))
        deletedDataSet.setDrawCircles(enabledCirclesDot)

        val backDataSet = LineDataSet(backEntries,
                "")
        backDataSet.setColor(Color.parseColor(""))
        backDataSet.setDrawFilled(true)
        backDataSet.setFillDrawable(ContextCompat.getDrawable(this,
            R.drawable.process_statistics_back_item_shape))
        backDataSet.setDrawCircles(enabledCirclesDot)

        val showDataSets = ArrayList<ILineDataSet>()

        if (binding.tvCreate.isSelected) {
            showDataSets.add(createDataSet)
        }

        if (binding.tvFinished.isSelected) {
            showDataSets.add(finishedDataSet)
        }

        if (binding.tvDelete.isSelected) {
            showDataSets.add(deletedDataSet)
        }

        if (binding.tvBack.isSelected) {
            showDataSets.add(backDataSet)
        }
        // Maps an x value back to the label stored for that index; a missing label becomes an
        // empty string.
        val chartPositionFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val positionLabel = lineChartLabels.get(value.toLong())
                return if (TextUtils.isEmpty(positionLabel)) "" else positionLabel
            }
        }
        val marker = ProcessAmountMarkerView(this, R.layout.process_statistics_view_line_marker)
        ChartHelper.setupLineChart(binding.lineChatAmountTrendgram, amountTrendList!!.size,
                max, chartPositionFormatter,
                marker, *showDataSets.toTypedArray())

    }

    /**
     * 流程类型占比统计条形图
     */
    private fun updateProcessTypeBarChart() {
        if (CollectionUtils.isEmpty(byTypeStatisticChartList)) {
            ChartHelper.showNoData(binding.barChartProcessTypeRank)
            return
        }

        val barChart = binding.barChartProcessTypeRank
        updateHorizontalBarChart(barChart, byTypeStatisticChartList, "", "", true)
    }

    /**
     * 流程申请人分布统计条形图
     */
    private fun updateCreateUserBarChart() {
        if (CollectionUtils.isEmpty(byCreateUserChartGroupList)) {
            ChartHelper.showNoData(binding.barChartCreateuserAmountRank)
            return
        }

        val barChart = binding.barChartCreateuserAmountRank
        updateHorizontalBarChart(barChart, byCreateUserChartGroupList, "", "", true)
    }

    /**
     * An empty list clears the adapter and shows the empty view. Otherwise ascending order is
     * simply the received list reversed.
     */
    private fun updateSubcontractCountList() {
        if (CollectionUtils.isEmpty(subcontractCountList)) {
            subcontractAdapter?.setNewData(null)
            subcontractAdapter?.setEmptyView(R.layout.recycler_error_view_plain_text, binding.rvSubcontractStatisticsList)
        } else {
            val sortList = subcontractCountList?.toMutableList()
            if (!subcontractCountSortDesc) {
                subcontractAdapter?.setNewData(sortList?.reversed())
            } else {
                subcontractAdapter?.setNewData(sortList)
            }
        }
    }

    /**
     * 构建饼状图数据
     */
    private fun buildPieChartData(
        pieChart: PieChart,
        list: List<GroupCount>?,
        legendEnable: Boolean,
        drawSpiderLeg: Boolean
    ): ChartHelper.PieParams? {
        if (CollectionUtils.isEmpty(list)) {
            return null
        }
        var count = 0f
        val colors = ArrayList<Int>()
        val textColors = ArrayList<Int>()
        val entries = ArrayList<PieEntry>()
        for (item in list!!) {
            if (item.count != null && item.count != 0f) {
                val countStr = BigDecimal(item.count.toString()).setScale(2, BigDecimal.ROUND_DOWN)
                    .stripTrailingZeros().toPlainString()
                entries.add(PieEntry(item.count, item.groupName + " : " + countStr))
                // Uses the colour keys when set, and falls back to the group name as the key.
                colors.add(ChartHelper.getColor(if (!TextUtils.isEmpty(item.colorKey)) item.colorKey else item.groupName))
                textColors.add(ChartHelper.getTextColor(if (!TextUtils.isEmpty(item.textColorKey)) item.textColorKey else item.groupName))
                count += item.count
            }
        }
        val param = ChartHelper.PieParams()
        param.chart = pieChart
        param.entries = entries
        param.total = count
        param.colors = colors
        param.valueColors = textColors
        param.showLegend = legendEnable
        param.legendHAlign = Legend.LegendHorizontalAlignment.CENTER
        param.legendVAlign = Legend.LegendVerticalAlignment.BOTTOM
        // Spider-leg mode is also passed as the percent flag.
        param.usePercent = drawSpiderLeg
        ChartHelper.setupPieChart(param)
        return param
    }

    /**
     * 横向条形图，每项由数值条和名称条两组数据组成
     */
    private fun updateHorizontalBarChart(
        barChart: HorizontalBarChart,
        chartGroupList: List<GroupCount>?,
        barColor: String,
        valueTextColor: String,
        enableYAxis: Boolean
    ) {
        if (CollectionUtils.isEmpty(chartGroupList)) {
            ChartHelper.showNoData(barChart)
            return
        }
        // The chart must sit in a LinearLayout for this cast. Its height grows as 50 + 30 × items
        // dp, so ten items give 350 dp.
        val lp = barChart.layoutParams as LinearLayout.LayoutParams
        lp.height = DensityUtils.dp2px(this, 50f + chartGroupList!!.size * 30)
        barChart.layoutParams = lp

        val rankFormatArray = HashMap<Float, String?>()
        val entries = ArrayList<BarEntry>()
        val labelEntries = ArrayList<BarEntry>()
        var x = 0
        var yMax = 0f
        var isHaveMoreThanZeroData = false
        for (i in 0 until chartGroupList.size) {
            val item = chartGroupList[i]
            // When no item has a positive count, the chart shows no data instead of empty bars.
            if (item.count != null && item.count > 0f) {
                isHaveMoreThanZeroData = true
                break
            }
        }
        if (!isHaveMoreThanZeroData) {
            ChartHelper.showNoData(barChart)
            return
        }
        for (i in 0 until chartGroupList.size) {
            val item = chartGroupList[chartGroupList.size - 1 - i]
            // Each item uses two x steps. The first item's value bar sits at (0 + 1.3) × 1.8 =
            // 2.34 and its name entry at 2 × 1.8 = 3.6; the second item's are at 5.94 and 7.2.
            val bar1x = (x + 1 + 0.3f) * 1.8f
            entries.add(BarEntry(bar1x, item.count))
            // The value label is the groupId when set, "0" for a null or zero count, and otherwise
            // the count truncated to two decimals.
            val label = if (!TextUtils.isEmpty(item.groupId)) {
                item.groupId
            } else if (item.count == null || item.count == 0f) {
                "0"
            } else {
                BigDecimal(item.count?.toString()).setScale(2, BigDecimal.ROUND_DOWN)
                    .stripTrailingZeros().toPlainString()
            }
            // The x-axis formatter looks labels up by the exact float x. The key and the entry's x
            // come from the same expression, so the lookup matches.
            rankFormatArray[bar1x] = label
            x++
            val bar2x = (x + 1) * 1.8f
            labelEntries.add(BarEntry(bar2x, 0f))
            rankFormatArray[bar2x] = item.groupName
            x++
            yMax = Math.max(yMax, item.count ?: 0f)
        }
        val dataSet = BarDataSet(entries, "")
        dataSet.setColor(Color.parseColor(barColor))
        dataSet.setValueTextSize(10f)
        dataSet.setValueTextColor(Color.parseColor(valueTextColor))

        val labelDataSet = BarDataSet(labelEntries, "")
        labelDataSet.setValueTextSize(12f)
        labelDataSet.setValueTextColor(Color.parseColor(""))

        // Passing −1 as the y maximum when the y axis is disabled differs from the real maximum
        // passed when it is enabled.
        ChartHelper.setupBarChart(barChart, chartGroupList.size, if (enableYAxis) yMax else -1f,
            object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return rankFormatArray[value] ?: ""
                }
            }, null, dataSet, labelDataSet)
    }

    /**
     * Treats the value as minutes. 0–59 stay as they are, 60–1439 become whole hours (90 gives 1),
     * and larger values become whole days (3000 gives 2). A negative value falls into the last
     * branch.
     */
    private fun formatDuration(time: Int): String {
        return if (time in 0..59) {
            "${time}"
        } else if (time in 60..1439) {
            "${time / 60}"
        } else {
            "${time / 1440}"
        }
    }

    /**
     * 埋点记录，由切面收集
     */
    private fun collectAddLog(function: String) {
        val joinPoint = Factory.makeJP(collectAddLogStaticPart, this, this, function)
        CoLogAspect.getInstance().logApprovalStatistics(joinPoint, function)
    }

    /**
     * The static part is built once per class and reused for every collectAddLog call. Its
     * signature names collectAddLog with a single String parameter called function.
     */
    companion object {

        //collectAddLog 的切面静态连接点
        private val collectAddLogStaticPart: JoinPoint.StaticPart =
            Factory("ProcessStatisticsActivity.kt", ProcessStatisticsActivity::class.java).let {
                it.makeSJP(
                    "method-execution",
                    it.makeMethodSig(
                        "12", "collectAddLog", "com.selroria.libco.ui.activity.ProcessStatisticsActivity",
                        "java.lang.String", "function", "", "void"
                    ),
                    1475
                )
            }
    }
}
