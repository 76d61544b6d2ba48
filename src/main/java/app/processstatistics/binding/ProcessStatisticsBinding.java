/*
 * Holds typed references to the views of the activity_process_statistics layout so callers can
 * reach each chart, list, filter and label without looking it up again. Control enters through
 * either inflate overload, which inflates the layout and passes the root to bind. bind looks up
 * each required child by id, stops at the first lookup that returns null and reports that id, and
 * otherwise hands every view to the private constructor. The root must be a LinearLayout because
 * bind casts it, and every field is final and set only in the constructor, so an instance never
 * changes after it is built.
 */
package app.processstatistics.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cjj.MaterialRefreshLayout;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libco.R;

import views.ViewFinder;

/** Generated binding for activity_process_statistics.xml. */
public final class ProcessStatisticsBinding implements ViewBinding {
/**
 * Kept private and exposed only through getRoot, so the root cannot be replaced from outside; it
 * is the same View object that was passed to bind, cast to LinearLayout.
 */
@NonNull private final LinearLayout rootView;

/**
 * Each public field's name is the camel-cased form of the layout id it is looked up by in bind,
 * for example bar_chart_entp_dept_rank becomes barChartEntpDeptRank, so adding or renaming an id
 * in the layout means changing the field, the constructor parameter, the assignment and the lookup
 * together.
 */
@NonNull public final HorizontalBarChart barChartCreateuserAmountRank;

@NonNull public final HorizontalBarChart barChartEntpDeptRank;

@NonNull public final HorizontalBarChart barChartEntpFilialeRank;

@NonNull public final HorizontalBarChart barChartProcessTypeRank;

@NonNull public final HorizontalBarChart barChartSubcontractEfficiencyRank;

/**
 * The chart types come from the MPAndroidChart library (com.github.mikephil.charting); the binding
 * only holds the instances and sets no chart data or styling.
 */
@NonNull public final CombinedChart combinedCharEntpAnalysis;

@NonNull public final ImageView ivHintRule;

/**
 * The field name follows its id exactly as written in the lookup, line_chat_amount_trendgram, so a
 * search for either form finds both the field and the lookup in bind.
 */
@NonNull public final LineChart lineChatAmountTrendgram;

@NonNull public final LinearLayout llytAmountTrendgramLegendParent;

@NonNull public final LinearLayout llytCreateuser;

@NonNull public final LinearLayout llytDateRangeFilter;

@NonNull public final LinearLayout llytEntpAnalysis;

@NonNull public final LinearLayout llytEntpAnalysisLegendParent;

@NonNull public final LinearLayout llytEntpDept;

@NonNull public final LinearLayout llytEntpFiliale;

@NonNull public final LinearLayout llytEntpOverview;

/**
 * Like every other field here, this is public and final: callers may change the view's state, but
 * the reference itself can never be swapped for another view.
 */
@NonNull public final MaterialRefreshLayout mrlProcessStatistics;

@NonNull public final NestedScrollView nsvCheckStatistics;

@NonNull public final PieChart pieChartCreateuserPercent;

@NonNull public final PieChart pieChartProcessTypePercent;

/**
 * The three RelativeLayout fields are typed by the cast in bind; if the layout declares a
 * different view class under one of these ids, bind fails with a ClassCastException at that cast
 * rather than with the missing-view error.
 */
@NonNull public final RelativeLayout rlytFilterCreateuser;

@NonNull public final RelativeLayout rlytFilterOwnRange;

@NonNull public final RelativeLayout rlytFilterTimeRange;

/**
 * The RecyclerView references are bound without an adapter or layout manager; whatever code uses
 * this binding has to supply those before the lists show anything.
 */
@NonNull public final RecyclerView rvCreateuserPieChartLegend;

@NonNull public final RecyclerView rvProcessTypePieChartLegend;

@NonNull public final RecyclerView rvSubcontractStatisticsList;

/**
 * TopBar comes from the app's shared UI library package and is required like every other view
 * here, so a layout without the topbar id makes bind throw.
 */
@NonNull public final TopBar topbar;

@NonNull public final TextView tvBack;

@NonNull public final TextView tvBackAmount;

@NonNull public final TextView tvCreate;

@NonNull public final TextView tvCreateAmount;

@NonNull public final TextView tvCreateuserFilter;

@NonNull public final TextView tvCreateuserRankSort;

@NonNull public final TextView tvCurProcessCount;

@NonNull public final TextView tvDelete;

@NonNull public final TextView tvDeleteAmount;

@NonNull public final TextView tvEndDate;

@NonNull public final TextView tvEntpAnalysisListView;

@NonNull public final TextView tvEntpDeptListView;

@NonNull public final TextView tvEntpDeptRankSort;

@NonNull public final TextView tvEntpFilialeListView;

@NonNull public final TextView tvEntpFilialeRankSort;

@NonNull public final TextView tvFilterOwnRange;

@NonNull public final TextView tvFilterTimeRange;

@NonNull public final TextView tvFinished;

@NonNull public final TextView tvFinishedAmount;

@NonNull public final TextView tvGroupTypeFilter;

@NonNull public final TextView tvHintRule;

@NonNull public final TextView tvMonthToMonth;

@NonNull public final TextView tvProcesstypeListView;

@NonNull public final TextView tvProcesstypeRankSort;

@NonNull public final TextView tvStartDate;

@NonNull public final TextView tvSubcontractCountSort;

@NonNull public final TextView tvSubcontractSpeedSort;

/**
 * Last field in alphabetical order; bind looks views up in this same order, which decides which id
 * is reported when several are missing.
 */
@NonNull public final TextView tvYearToYear;

/**
 * Private so the only way to get an instance is through bind, which has already checked that every
 * argument is non-null; the parameter list must stay in the same order as the arguments at the
 * call in bind.
 */
private ProcessStatisticsBinding(@NonNull LinearLayout rootView,
    @NonNull HorizontalBarChart barChartCreateuserAmountRank,
    @NonNull HorizontalBarChart barChartEntpDeptRank,
    @NonNull HorizontalBarChart barChartEntpFilialeRank,
    @NonNull HorizontalBarChart barChartProcessTypeRank,
    @NonNull HorizontalBarChart barChartSubcontractEfficiencyRank,
    @NonNull CombinedChart combinedCharEntpAnalysis, @NonNull ImageView ivHintRule,
    @NonNull LineChart lineChatAmountTrendgram,
    @NonNull LinearLayout llytAmountTrendgramLegendParent, @NonNull LinearLayout llytCreateuser,
    @NonNull LinearLayout llytDateRangeFilter, @NonNull LinearLayout llytEntpAnalysis,
    @NonNull LinearLayout llytEntpAnalysisLegendParent, @NonNull LinearLayout llytEntpDept,
    @NonNull LinearLayout llytEntpFiliale, @NonNull LinearLayout llytEntpOverview,
    @NonNull MaterialRefreshLayout mrlProcessStatistics,
    @NonNull NestedScrollView nsvCheckStatistics, @NonNull PieChart pieChartCreateuserPercent,
    @NonNull PieChart pieChartProcessTypePercent, @NonNull RelativeLayout rlytFilterCreateuser,
    @NonNull RelativeLayout rlytFilterOwnRange, @NonNull RelativeLayout rlytFilterTimeRange,
    @NonNull RecyclerView rvCreateuserPieChartLegend,
    @NonNull RecyclerView rvProcessTypePieChartLegend,
    @NonNull RecyclerView rvSubcontractStatisticsList, @NonNull TopBar topbar,
    @NonNull TextView tvBack, @NonNull TextView tvBackAmount, @NonNull TextView tvCreate,
    @NonNull TextView tvCreateAmount, @NonNull TextView tvCreateuserFilter,
    @NonNull TextView tvCreateuserRankSort, @NonNull TextView tvCurProcessCount,
    @NonNull TextView tvDelete, @NonNull TextView tvDeleteAmount, @NonNull TextView tvEndDate,
    @NonNull TextView tvEntpAnalysisListView, @NonNull TextView tvEntpDeptListView,
    @NonNull TextView tvEntpDeptRankSort, @NonNull TextView tvEntpFilialeListView,
    @NonNull TextView tvEntpFilialeRankSort, @NonNull TextView tvFilterOwnRange,
    @NonNull TextView tvFilterTimeRange, @NonNull TextView tvFinished,
    @NonNull TextView tvFinishedAmount, @NonNull TextView tvGroupTypeFilter,
    @NonNull TextView tvHintRule, @NonNull TextView tvMonthToMonth,
    @NonNull TextView tvProcesstypeListView, @NonNull TextView tvProcesstypeRankSort,
    @NonNull TextView tvStartDate, @NonNull TextView tvSubcontractCountSort,
    @NonNull TextView tvSubcontractSpeedSort, @NonNull TextView tvYearToYear) {
  // Plain reference assignments: the binding holds the very View objects found in the inflated
  // tree, so changes made through a field show up on screen.
  this.rootView = rootView;
  this.barChartCreateuserAmountRank = barChartCreateuserAmountRank;
  this.barChartEntpDeptRank = barChartEntpDeptRank;
  this.barChartEntpFilialeRank = barChartEntpFilialeRank;
  this.barChartProcessTypeRank = barChartProcessTypeRank;
  this.barChartSubcontractEfficiencyRank = barChartSubcontractEfficiencyRank;
  this.combinedCharEntpAnalysis = combinedCharEntpAnalysis;
  this.ivHintRule = ivHintRule;
  this.lineChatAmountTrendgram = lineChatAmountTrendgram;
  this.llytAmountTrendgramLegendParent = llytAmountTrendgramLegendParent;
  this.llytCreateuser = llytCreateuser;
  this.llytDateRangeFilter = llytDateRangeFilter;
  this.llytEntpAnalysis = llytEntpAnalysis;
  this.llytEntpAnalysisLegendParent = llytEntpAnalysisLegendParent;
  this.llytEntpDept = llytEntpDept;
  this.llytEntpFiliale = llytEntpFiliale;
  this.llytEntpOverview = llytEntpOverview;
  this.mrlProcessStatistics = mrlProcessStatistics;
  this.nsvCheckStatistics = nsvCheckStatistics;
  this.pieChartCreateuserPercent = pieChartCreateuserPercent;
  this.pieChartProcessTypePercent = pieChartProcessTypePercent;
  this.rlytFilterCreateuser = rlytFilterCreateuser;
  this.rlytFilterOwnRange = rlytFilterOwnRange;
  this.rlytFilterTimeRange = rlytFilterTimeRange;
  this.rvCreateuserPieChartLegend = rvCreateuserPieChartLegend;
  this.rvProcessTypePieChartLegend = rvProcessTypePieChartLegend;
  this.rvSubcontractStatisticsList = rvSubcontractStatisticsList;
  this.topbar = topbar;
  this.tvBack = tvBack;
  this.tvBackAmount = tvBackAmount;
  this.tvCreate = tvCreate;
  this.tvCreateAmount = tvCreateAmount;
  this.tvCreateuserFilter = tvCreateuserFilter;
  this.tvCreateuserRankSort = tvCreateuserRankSort;
  this.tvCurProcessCount = tvCurProcessCount;
  this.tvDelete = tvDelete;
  this.tvDeleteAmount = tvDeleteAmount;
  this.tvEndDate = tvEndDate;
  this.tvEntpAnalysisListView = tvEntpAnalysisListView;
  this.tvEntpDeptListView = tvEntpDeptListView;
  this.tvEntpDeptRankSort = tvEntpDeptRankSort;
  this.tvEntpFilialeListView = tvEntpFilialeListView;
  this.tvEntpFilialeRankSort = tvEntpFilialeRankSort;
  this.tvFilterOwnRange = tvFilterOwnRange;
  this.tvFilterTimeRange = tvFilterTimeRange;
  this.tvFinished = tvFinished;
  this.tvFinishedAmount = tvFinishedAmount;
  this.tvGroupTypeFilter = tvGroupTypeFilter;
  this.tvHintRule = tvHintRule;
  this.tvMonthToMonth = tvMonthToMonth;
  this.tvProcesstypeListView = tvProcesstypeListView;
  this.tvProcesstypeRankSort = tvProcesstypeRankSort;
  this.tvStartDate = tvStartDate;
  this.tvSubcontractCountSort = tvSubcontractCountSort;
  this.tvSubcontractSpeedSort = tvSubcontractSpeedSort;
  this.tvYearToYear = tvYearToYear;
}

/**
 * Satisfies the ViewBinding contract by returning the inflated root, the same object bind
 * received, narrowed to LinearLayout.
 */
@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

/**
 * Convenience overload for when no parent is known: it passes a null parent and false, so the
 * root's layout parameters are not resolved against any container.
 */
@NonNull
public static ProcessStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

/**
 * The parent is nullable only when attachToParent is false; with a true flag and a null parent the
 * addView call below throws NullPointerException.
 */
@NonNull
public static ProcessStatisticsBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // The inflater is always told not to attach, even when the caller wants attachment, because
  // LayoutInflater.inflate with attach set to true returns the parent rather than the inflated
  // root, and bind needs the root. Passing the parent still lets the inflater build layout
  // parameters that fit it.
  View root = inflater.inflate(R.layout.activity_process_statistics, parent, false);
  // Attachment is done by hand after inflation, so the root becomes the parent's last child and
  // bind still receives the inflated view itself.
  if (attachToParent) {
    parent.addView(root);
  }
  // bind runs after any attachment, so a missing view throws only after the root has already been
  // added to the parent.
  return bind(root);
}

/**
 * Can also be used on an already inflated tree, for example one produced elsewhere from the same
 * layout, as long as its root is a LinearLayout and every required id is present.
 */
@NonNull
public static ProcessStatisticsBinding bind(@NonNull View rootView) {
  // Declared outside the labelled block so that after a break it still holds the id of the lookup
  // that failed, which the error message after the block turns into a resource name.
  int id;
  // Every failed lookup breaks out of this block and so skips the return; only when all 55 lookups
  // succeed does control reach the constructor call. For example, if tv_end_date is absent, id
  // holds R.id.tv_end_date, none of the later lookups run, and the exception names that id.
  missingId: {
    // Each step sets id before the lookup, so the value in id always matches the view being
    // checked at the moment a break happens.
    id = R.id.bar_chart_createuser_amount_rank;
    // The cast is applied to whatever the lookup returns; a view found under this id but of
    // another class throws ClassCastException here, while null passes the cast and is caught by
    // the check.
    HorizontalBarChart barChartCreateuserAmountRank = (HorizontalBarChart) ViewFinder.findChildViewById(rootView, id);
    if (barChartCreateuserAmountRank == null) {
      break missingId;
    }

    id = R.id.bar_chart_entp_dept_rank;
    HorizontalBarChart barChartEntpDeptRank = (HorizontalBarChart) ViewFinder.findChildViewById(rootView, id);
    if (barChartEntpDeptRank == null) {
      break missingId;
    }

    id = R.id.bar_chart_entp_filiale_rank;
    HorizontalBarChart barChartEntpFilialeRank = (HorizontalBarChart) ViewFinder.findChildViewById(rootView, id);
    if (barChartEntpFilialeRank == null) {
      break missingId;
    }

    id = R.id.bar_chart_process_type_rank;
    HorizontalBarChart barChartProcessTypeRank = (HorizontalBarChart) ViewFinder.findChildViewById(rootView, id);
    if (barChartProcessTypeRank == null) {
      break missingId;
    }

    id = R.id.bar_chart_subcontract_efficiency_rank;
    HorizontalBarChart barChartSubcontractEfficiencyRank = (HorizontalBarChart) ViewFinder.findChildViewById(rootView, id);
    if (barChartSubcontractEfficiencyRank == null) {
      break missingId;
    }

    id = R.id.combined_char_entp_analysis;
    CombinedChart combinedCharEntpAnalysis = (CombinedChart) ViewFinder.findChildViewById(rootView, id);
    if (combinedCharEntpAnalysis == null) {
      break missingId;
    }

    id = R.id.iv_hint_rule;
    ImageView ivHintRule = (ImageView) ViewFinder.findChildViewById(rootView, id);
    if (ivHintRule == null) {
      break missingId;
    }

    id = R.id.line_chat_amount_trendgram;
    LineChart lineChatAmountTrendgram = (LineChart) ViewFinder.findChildViewById(rootView, id);
    if (lineChatAmountTrendgram == null) {
      break missingId;
    }

    id = R.id.llyt_amount_trendgram_legend_parent;
    LinearLayout llytAmountTrendgramLegendParent = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
    if (llytAmountTrendgramLegendParent == null) {
      break missingId;
    }

    id = R.id.llyt_createuser;
    LinearLayout llytCreateuser = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
    if (llytCreateuser == null) {
      break missingId;
    }

    id = R.id.llyt_date_range_filter;
    LinearLayout llytDateRangeFilter = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
    if (llytDateRangeFilter == null) {
      break missingId;
    }

    id = R.id.llyt_entp_analysis;
    LinearLayout llytEntpAnalysis = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
    if (llytEntpAnalysis == null) {
      break missingId;
    }

    id = R.id.llyt_entp_analysis_legend_parent;
    LinearLayout llytEntpAnalysisLegendParent = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
    if (llytEntpAnalysisLegendParent == null) {
      break missingId;
    }

    id = R.id.llyt_entp_dept;
    LinearLayout llytEntpDept = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
    if (llytEntpDept == null) {
      break missingId;
    }

    id = R.id.llyt_entp_filiale;
    LinearLayout llytEntpFiliale = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
    if (llytEntpFiliale == null) {
      break missingId;
    }

    id = R.id.llyt_entp_overview;
    LinearLayout llytEntpOverview = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
    if (llytEntpOverview == null) {
      break missingId;
    }

    // Checks are strictly in sequence, so only the first missing view is reported; if several ids
    // are absent, each fix may reveal the next one on the following run.
    id = R.id.mrl_process_statistics;
    MaterialRefreshLayout mrlProcessStatistics = (MaterialRefreshLayout) ViewFinder.findChildViewById(rootView, id);
    if (mrlProcessStatistics == null) {
      break missingId;
    }

    id = R.id.nsv_check_statistics;
    NestedScrollView nsvCheckStatistics = (NestedScrollView) ViewFinder.findChildViewById(rootView, id);
    if (nsvCheckStatistics == null) {
      break missingId;
    }

    id = R.id.pie_chart_createuser_percent;
    PieChart pieChartCreateuserPercent = (PieChart) ViewFinder.findChildViewById(rootView, id);
    if (pieChartCreateuserPercent == null) {
      break missingId;
    }

    id = R.id.pie_chart_process_type_percent;
    PieChart pieChartProcessTypePercent = (PieChart) ViewFinder.findChildViewById(rootView, id);
    if (pieChartProcessTypePercent == null) {
      break missingId;
    }

    id = R.id.rlyt_filter_createuser;
    RelativeLayout rlytFilterCreateuser = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
    if (rlytFilterCreateuser == null) {
      break missingId;
    }

    id = R.id.rlyt_filter_own_range;
    RelativeLayout rlytFilterOwnRange = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
    if (rlytFilterOwnRange == null) {
      break missingId;
    }

    id = R.id.rlyt_filter_time_range;
    RelativeLayout rlytFilterTimeRange = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
    if (rlytFilterTimeRange == null) {
      break missingId;
    }

    id = R.id.rv_createuser_pie_chart_legend;
    RecyclerView rvCreateuserPieChartLegend = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
    if (rvCreateuserPieChartLegend == null) {
      break missingId;
    }

    id = R.id.rv_process_type_pie_chart_legend;
    RecyclerView rvProcessTypePieChartLegend = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
    if (rvProcessTypePieChartLegend == null) {
      break missingId;
    }

    id = R.id.rv_subcontract_statistics_list;
    RecyclerView rvSubcontractStatisticsList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
    if (rvSubcontractStatisticsList == null) {
      break missingId;
    }

    // Same pattern as the rest: the lookup result is cast to TopBar, and a null result ends
    // binding and reports the topbar id.
    id = R.id.topbar;
    TopBar topbar = (TopBar) ViewFinder.findChildViewById(rootView, id);
    if (topbar == null) {
      break missingId;
    }

    id = R.id.tv_back;
    TextView tvBack = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvBack == null) {
      break missingId;
    }

    id = R.id.tv_back_amount;
    TextView tvBackAmount = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvBackAmount == null) {
      break missingId;
    }

    id = R.id.tv_create;
    TextView tvCreate = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvCreate == null) {
      break missingId;
    }

    id = R.id.tv_create_amount;
    TextView tvCreateAmount = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvCreateAmount == null) {
      break missingId;
    }

    id = R.id.tv_createuser_filter;
    TextView tvCreateuserFilter = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvCreateuserFilter == null) {
      break missingId;
    }

    id = R.id.tv_createuser_rank_sort;
    TextView tvCreateuserRankSort = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvCreateuserRankSort == null) {
      break missingId;
    }

    id = R.id.tv_cur_process_count;
    TextView tvCurProcessCount = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvCurProcessCount == null) {
      break missingId;
    }

    id = R.id.tv_delete;
    TextView tvDelete = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvDelete == null) {
      break missingId;
    }

    id = R.id.tv_delete_amount;
    TextView tvDeleteAmount = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvDeleteAmount == null) {
      break missingId;
    }

    id = R.id.tv_end_date;
    TextView tvEndDate = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvEndDate == null) {
      break missingId;
    }

    id = R.id.tv_entp_analysis_list_view;
    TextView tvEntpAnalysisListView = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvEntpAnalysisListView == null) {
      break missingId;
    }

    id = R.id.tv_entp_dept_list_view;
    TextView tvEntpDeptListView = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvEntpDeptListView == null) {
      break missingId;
    }

    id = R.id.tv_entp_dept_rank_sort;
    TextView tvEntpDeptRankSort = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvEntpDeptRankSort == null) {
      break missingId;
    }

    id = R.id.tv_entp_filiale_list_view;
    TextView tvEntpFilialeListView = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvEntpFilialeListView == null) {
      break missingId;
    }

    id = R.id.tv_entp_filiale_rank_sort;
    TextView tvEntpFilialeRankSort = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvEntpFilialeRankSort == null) {
      break missingId;
    }

    id = R.id.tv_filter_own_range;
    TextView tvFilterOwnRange = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvFilterOwnRange == null) {
      break missingId;
    }

    id = R.id.tv_filter_time_range;
    TextView tvFilterTimeRange = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvFilterTimeRange == null) {
      break missingId;
    }

    id = R.id.tv_finished;
    TextView tvFinished = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvFinished == null) {
      break missingId;
    }

    id = R.id.tv_finished_amount;
    TextView tvFinishedAmount = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvFinishedAmount == null) {
      break missingId;
    }

    id = R.id.tv_group_type_filter;
    TextView tvGroupTypeFilter = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvGroupTypeFilter == null) {
      break missingId;
    }

    id = R.id.tv_hint_rule;
    TextView tvHintRule = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvHintRule == null) {
      break missingId;
    }

    id = R.id.tv_month_to_month;
    TextView tvMonthToMonth = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvMonthToMonth == null) {
      break missingId;
    }

    id = R.id.tv_processtype_list_view;
    TextView tvProcesstypeListView = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvProcesstypeListView == null) {
      break missingId;
    }

    id = R.id.tv_processtype_rank_sort;
    TextView tvProcesstypeRankSort = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvProcesstypeRankSort == null) {
      break missingId;
    }

    id = R.id.tv_start_date;
    TextView tvStartDate = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvStartDate == null) {
      break missingId;
    }

    id = R.id.tv_subcontract_count_sort;
    TextView tvSubcontractCountSort = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvSubcontractCountSort == null) {
      break missingId;
    }

    id = R.id.tv_subcontract_speed_sort;
    TextView tvSubcontractSpeedSort = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvSubcontractSpeedSort == null) {
      break missingId;
    }

    // Final lookup; falling through this null check means every required view was found and the
    // constructor call can run.
    id = R.id.tv_year_to_year;
    TextView tvYearToYear = (TextView) ViewFinder.findChildViewById(rootView, id);
    if (tvYearToYear == null) {
      break missingId;
    }

    // The root is cast to LinearLayout here, so a root of any other type throws ClassCastException
    // even when every child was found. Many arguments share the type TextView, so swapping two of
    // them in this list would still compile but would bind a field to the wrong view; the order
    // must match the constructor's parameters.
    return new ProcessStatisticsBinding((LinearLayout) rootView, barChartCreateuserAmountRank,
        barChartEntpDeptRank, barChartEntpFilialeRank, barChartProcessTypeRank,
        barChartSubcontractEfficiencyRank, combinedCharEntpAnalysis, ivHintRule,
        lineChatAmountTrendgram, llytAmountTrendgramLegendParent, llytCreateuser,
        llytDateRangeFilter, llytEntpAnalysis, llytEntpAnalysisLegendParent, llytEntpDept,
        llytEntpFiliale, llytEntpOverview, mrlProcessStatistics, nsvCheckStatistics,
        pieChartCreateuserPercent, pieChartProcessTypePercent, rlytFilterCreateuser,
        rlytFilterOwnRange, rlytFilterTimeRange, rvCreateuserPieChartLegend,
        rvProcessTypePieChartLegend, rvSubcontractStatisticsList, topbar, tvBack, tvBackAmount,
        tvCreate, tvCreateAmount, tvCreateuserFilter, tvCreateuserRankSort, tvCurProcessCount,
        tvDelete, tvDeleteAmount, tvEndDate, tvEntpAnalysisListView, tvEntpDeptListView,
        tvEntpDeptRankSort, tvEntpFilialeListView, tvEntpFilialeRankSort, tvFilterOwnRange,
        tvFilterTimeRange, tvFinished, tvFinishedAmount, tvGroupTypeFilter, tvHintRule,
        tvMonthToMonth, tvProcesstypeListView, tvProcesstypeRankSort, tvStartDate,
        tvSubcontractCountSort, tvSubcontractSpeedSort, tvYearToYear);
  }
  // Reached only through a break; getResourceName converts the int id into its package:type/entry
  // name so the message names the view instead of showing a bare number, and it throws
  // Resources.NotFoundException if the id has no resource entry.
  String missingId = rootView.getResources().getResourceName(id);
  // Missing views are reported as a NullPointerException whose message is the fixed prefix
  // followed by the resource name, so a layout that drops a required id fails at bind time rather
  // than at some later use of the field.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
