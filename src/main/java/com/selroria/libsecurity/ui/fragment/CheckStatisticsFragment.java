/*
 * Shows inspection statistics as a daily line chart of qualified, unqualified and total counts,
 * two horizontal bar rankings and up to four pie charts. Loading goes through the refresh layout.
 * Its listener calls requestData, which starts GetCheckStatisticsJob. The combined result comes
 * back through the event bus to onEventMainThread, and each section is filled or set to its
 * no-data state on its own. The sort toggles and the grouping segment change the shared param and
 * start smaller jobs, whose results arrive through their own handlers. needRefresh delays a filter
 * change until the fragment is visible and no refresh is running.
 */
package com.selroria.libsecurity.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.job.GetCheckStatisticsJob;
import com.selroria.libsecurity.job.GetUnqualifiedCheckItemCountJob;
import com.selroria.libsecurity.job.GetUnqualifiedCheckItemRankJob;
import com.selroria.libsecurity.jobparam.StatisticsEntity;
import com.selroria.libsecurity.tools.DiffConfig;
import com.selroria.libsecurity.ui.view.LineMarkerView;
import com.selroria.libsecurity.ui.view.SegmentControl;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;

import app.charts.ChartHelper;
import util.CollectionUtils;
import app.util.DateUtils;
import app.util2.DensityUtils;
import core.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.github.mikephil.charting.components.Legend;

import com.github.mikephil.charting.data.LineDataSet;

/**
 * 检查统计板块
 *
 */

public class CheckStatisticsFragment extends BVLazyLoadingFragment {

    /**
     * Packs the filter and module type into the arguments, where onCreate reads them back; any
     * state set on the instance directly would not survive re-creation, but arguments do.
     */
    public static CheckStatisticsFragment newInstance(StatisticsEntity.StatisticsCommonParam commonParam, String type) {
        CheckStatisticsFragment fragment = new CheckStatisticsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("commonParam", commonParam);
        arguments.putString("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Built in onCreate, so updateParam and refreshWhenVisible rely on onCreate having run first;
     * the sort toggles and segment listener mutate its extra params in place and later jobs reuse
     * them.
     */
    private StatisticsEntity.CheckStatisticsParam param;
    private String type;
    /**
     * Set when a refresh was requested while hidden or while another refresh was still running;
     * refreshWhenVisible clears it when it actually starts a refresh.
     */
    private boolean needRefresh;

    /**
     * Replaces only the common filter; the sort direction and grouping in the extra params are
     * kept, though refreshWhenVisible resets the grouping to match the new node type.
     */
    public void updateParam(StatisticsEntity.StatisticsCommonParam commonParam) {
        param.commonParam = commonParam;

        // A hidden fragment only records the request, so switching filters across several tabs
        // reloads each one once, when it is shown.
        if (getUserVisibleHint()) {
            refreshWhenVisible();
        } else {
            needRefresh = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A refresh deferred by updateParam runs the first time the fragment becomes visible
        // afterwards.
        if (isVisibleToUser) {
            if (needRefresh) {
                refreshWhenVisible();
            }
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Without registration none of the onEventMainThread handlers would receive job results,
        // and the refresh spinner would never finish.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults for both rankings: sort true, which the toggles display as high-to-low, and ten
        // items; groupType 1 matches the first segment title "标段" of the initial titleSc.
        param = new StatisticsEntity.CheckStatisticsParam();
        param.rankExtraParam = new StatisticsEntity.ExtraParam();
        param.rankExtraParam.sort = true;
        param.rankExtraParam.size = 10;
        param.countExtraParam = new StatisticsEntity.ExtraParam();
        param.countExtraParam.sort = true;
        param.countExtraParam.size = 10;
        param.countExtraParam.groupType = 1;

        Bundle arguments = getArguments();
        if (arguments != null) {
            param.commonParam = (StatisticsEntity.StatisticsCommonParam) arguments.getSerializable("commonParam");
            // A missing type falls back to the security module name, which also decides whether
            // the level pie chart is shown.
            type = arguments.getString("type", ModuleManager.ModuleCategory.security.name());
        }
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_check_statistics, container, false);

        // bindView must come before initView, because initView attaches listeners to and writes
        // into the bound fields.
        bindView(rootView);

        initView();

        return rootView;
    }

    @Override
    public void initData() {
        // The first load runs through the same refresh path as a pull-down, so the spinner is
        // shown and finishRefresh in the result handler closes it.
        refreshLayout.autoRefresh();
    }

    private MaterialRefreshLayout refreshLayout;
    private NestedScrollView scrollView;

    private TextView checkItemTitle;
    private LineChart checkItemLineChart;
    private LinearLayout legendLlyt;
    private TextView qualifiedTv;
    private TextView unqualifiedTv;
    private TextView allTv;

    private TextView checkItemRankTitle;    // 不合格检查分项排名
    private HorizontalBarChart rankBarChart;
    private TextView rankSortTv;

    private LinearLayout countLlyt;
    private HorizontalBarChart countBarChart;   // 不合格数量排名
    private TextView countTitleTv;
    private TextView countSortTv;
    private SegmentControl countSc;

    private PieChart resultPieChart;// 分项检查合格占比
    private LinearLayout levelParentLlyt;
    private PieChart levelPieChart;
    private PieChart statusPieChart; // 分项检查不合格整改占比
    private PieChart typePieChart;  // 危险性较大工程不合格整改占比

    private void bindView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.mrl_check_statistics);
        scrollView = rootView.findViewById(R.id.nsv_check_statistics);

        checkItemTitle = rootView.findViewById(R.id.tv_check_item_title);
        checkItemLineChart = rootView.findViewById(R.id.line_chat_check_item);
        legendLlyt = rootView.findViewById(R.id.llyt_check_item_legend_parent);
        qualifiedTv = rootView.findViewById(R.id.tv_qualified);
        unqualifiedTv = rootView.findViewById(R.id.tv_unqualified);
        allTv = rootView.findViewById(R.id.tv_all);

        checkItemRankTitle = rootView.findViewById(R.id.tv_check_item_rank_title);
        rankBarChart = rootView.findViewById(R.id.bar_chat_check_item_rank);
        rankSortTv = rootView.findViewById(R.id.tv_rank_sort);

        countLlyt = rootView.findViewById(R.id.llyt_count);
        countBarChart = rootView.findViewById(R.id.bar_chat_check_item_count);
        countTitleTv = rootView.findViewById(R.id.tv_count_title);
        countSortTv = rootView.findViewById(R.id.tv_count_sort);
        countSc = rootView.findViewById(R.id.sc_count);

        resultPieChart = rootView.findViewById(R.id.pie_chat_check_item_result);
        levelParentLlyt = rootView.findViewById(R.id.parent_check_item_level);
        levelPieChart = rootView.findViewById(R.id.pie_chat_check_item_level);
        statusPieChart = rootView.findViewById(R.id.pie_chat_check_item_status);
        typePieChart = rootView.findViewById(R.id.pie_chat_check_item_type);
    }

    private void initView() {
        // Every refresh reloads all sections with one combined job, using the current param,
        // including sort directions and grouping changed by the user.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // 请求统计数据
                requestData();
            }
        });

        // Flips the ranking order and reloads only this ranking; the result arrives in the
        // GetUnqualifiedCheckItemRankResult handler, which also dismisses the busy indicator.
        rankSortTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 排序取反
                param.rankExtraParam.sort = !param.rankExtraParam.sort;

                // 不合格检查分项排名
                startJobWithBusyIndicator(new GetUnqualifiedCheckItemRankJob(param.commonParam, param.rankExtraParam, type), "请稍候...");

                // The label and icon follow the new value: true shows "从高到低" with the descending
                // icon, false "从低到高" with the ascending one.
                rankSortTv.setText(param.rankExtraParam.sort ? "从高到低" : "从低到高");
                rankSortTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, param.rankExtraParam.sort ? R.drawable.iv_sort_desc : R.drawable.iv_sort_asc, 0);
            }
        });

        // Same toggle as for the rank chart, but for the count ranking and its own extra param;
        // its result goes to the GetUnqualifiedCheckItemCountResult handler.
        countSortTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 排序取反
                param.countExtraParam.sort = !param.countExtraParam.sort;

                // 不合格数量排名
                startJobWithBusyIndicator(new GetUnqualifiedCheckItemCountJob(param.commonParam, param.countExtraParam, type), "请稍候...");

                countSortTv.setText(param.countExtraParam.sort ? "从高到低" : "从低到高");
                countSortTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, param.countExtraParam.sort ? R.drawable.iv_sort_desc : R.drawable.iv_sort_asc, 0);
            }
        });

        // The listener reads titleSc when clicked, not when attached, so the arrays swapped in by
        // refreshWhenVisible take effect without re-registering it.
        countSc.setText(titleSc);
        countSc.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Guards titleSc[index] against out-of-range indexes reported by the control.
                if (index < 0 || index > titleSc.length - 1) {
                    return;
                }

                // The group type is chosen by the title text, not the index, because the title
                // array shrinks with the node level: with titleSc {"单位工程", "工程"}, index 0 gives
                // groupType 3, not 1. A title with no case leaves groupType unchanged.
                switch (titleSc[index]) {
                    case "标段":
                        // section
                        param.countExtraParam.groupType = 1;
                        break;
                    case "单项工程":
                        // outline_project
                        param.countExtraParam.groupType = 2;
                        break;
                    case "单位工程":
                        // unit_project
                        param.countExtraParam.groupType = 3;
                        break;
                    case "工程":
                        // work
                        param.countExtraParam.groupType = 4;
                        break;
                }

                // 不合格数量排名
                startJobWithBusyIndicator(new GetUnqualifiedCheckItemCountJob(param.commonParam, param.countExtraParam, type), "请稍候...");

                // The heading is rebuilt from the chosen segment title, e.g. "单位工程" becomes
                // "单位工程不合格数量排名".
                countTitleTv.setText(new StringBuilder(titleSc[index]).append("不合格数量排名"));
            }
        });

        // Selected means the series is drawn; each tap only rebuilds the chart from the cached
        // checkItemList, with no new request. The three toggles start selected, and every combined
        // result selects them again.
        qualifiedTv.setSelected(true);
        qualifiedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualifiedTv.setSelected(!qualifiedTv.isSelected());

                initCheckItemLineChart();
            }
        });

        unqualifiedTv.setSelected(true);
        unqualifiedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unqualifiedTv.setSelected(!unqualifiedTv.isSelected());

                initCheckItemLineChart();
            }
        });

        allTv.setSelected(true);
        allTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTv.setSelected(!allTv.isSelected());

                initCheckItemLineChart();
            }
        });


        // Puts every chart into its no-data state until the first result arrives.
        ChartHelper.showNoData(checkItemLineChart);
        ChartHelper.showNoData(rankBarChart);
        ChartHelper.showNoData(countBarChart);
        ChartHelper.showNoData(resultPieChart);
        ChartHelper.showNoData(levelPieChart);
        ChartHelper.showNoData(statusPieChart);
        ChartHelper.showNoData(typePieChart);

        // Both titles depend on the module type, so they are set once here and not on refresh.
        checkItemTitle.setText(DiffConfig.getCheckItemChartTitle(type));
        checkItemRankTitle.setText(DiffConfig.getCheckItemRankChartTitle(type));

        // The level pie section is shown only for the security type; the result handler applies
        // the same check before filling that chart.
        if (ModuleManager.ModuleCategory.security.name().equals(type)) {
            levelParentLlyt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the count-ranking section to the node level of the new filter, then scrolls to the
     * top and starts a refresh.
     */
    private void refreshWhenVisible() {
        // While a refresh is already running, the pending refresh is kept and run once that
        // refresh has finished.
        if (refreshLayout.isRefreshing()) {
            needRefresh = true;
            return;
        }
        needRefresh = false;

        // A null nodeType is the project level and offers all four groupings. Each deeper level
        // drops the groupings above it: 1 offers three starting at groupType 2, 2 offers two
        // starting at 3, 3 keeps only groupType 4 and hides the segment control, and 4 hides the
        // whole count section. Any other value leaves the section as it was.
        if (param.commonParam.nodeType == null) {
            // project
            countLlyt.setVisibility(View.VISIBLE);
            countSc.setVisibility(View.VISIBLE);
            titleSc = new String[]{"标段", "单项工程", "单位工程", "工程"};
            countSc.setText(titleSc);

            // The selection moves back to the first segment, and groupType is set to that
            // segment's value so the request matches what the control shows.
            countSc.setSelectedIndex(0);
            param.countExtraParam.groupType = 1;
            countTitleTv.setText("标段不合格数量排名");
        } else {
            switch (param.commonParam.nodeType) {
                case 1:
                     // section
                    countLlyt.setVisibility(View.VISIBLE);
                    countSc.setVisibility(View.VISIBLE);
                    titleSc = new String[]{"单项工程", "单位工程", "工程"};
                    countSc.setText(titleSc);

                    countSc.setSelectedIndex(0);
                    param.countExtraParam.groupType = 2;
                    countTitleTv.setText("单项工程不合格数量排名");
                    break;
                case 2:
                     // outline_project
                    countLlyt.setVisibility(View.VISIBLE);
                    countSc.setVisibility(View.VISIBLE);
                    titleSc = new String[]{"单位工程", "工程"};
                    countSc.setText(titleSc);

                    countSc.setSelectedIndex(0);
                    param.countExtraParam.groupType = 3;
                    countTitleTv.setText("单位工程不合格数量排名");
                    break;
                case 3:
                    // unit_project
                    titleSc = new String[]{"工程"};
                    countTitleTv.setText("工程不合格数量排名");
                    param.countExtraParam.groupType = 4;

                    countLlyt.setVisibility(View.VISIBLE);
                    countSc.setVisibility(View.GONE);
                    break;
                case 4:
                    // work
                    countLlyt.setVisibility(View.GONE);
                    break;
            }
        }

        // Scrolls to the top so the reloaded charts are seen from their start rather than at the
        // old scroll position.
        scrollView.fullScroll(View.FOCUS_UP);

        refreshLayout.autoRefresh();
    }

    private void requestData() {
        startJob(new GetCheckStatisticsJob(param, type));
    }

    /**
     * Receives the combined statistics result on the main thread and fills each section from its
     * own success flag, so one failed part does not blank the others.
     */
    public void onEventMainThread(StatisticsEntity.GetCheckStatisticsResult result) {
        // Finishing the refresh first lets the deferred-refresh check at the end of this method
        // pass the isRefreshing test in refreshWhenVisible.
        refreshLayout.finishRefresh();

        // All three series are selected again, so new data is always first drawn with every line
        // visible.
        qualifiedTv.setSelected(true);
        unqualifiedTv.setSelected(true);
        allTv.setSelected(true);

        // 统计 Toast
        if (!TextUtils.isEmpty(result.msg)) {
            showToast(result.msg);
        }

        // 每天检查数量汇总
        if (result.checkItemByDaySuccess) {
            // The list is cached because the legend toggles redraw the line chart from it later.
            checkItemList = result.checkItemList;

            initCheckItemLineChart();
        } else {
            // Cleared on failure so a later legend tap shows no data instead of the previous
            // filter's days.
            checkItemList = null;
            ChartHelper.showNoData(checkItemLineChart);
        }

        // 不合格检查分项
        if (result.unqualifiedCheckItemRankSuccess) {
            initRankBarChart(result.unqualifiedCheckItemRankList);
        } else {
            ChartHelper.showNoData(rankBarChart);
        }

        // 不合格数量排名
        if (result.unqualifiedCheckItemCountSuccess) {
            initCountBarChart(result.unqualifiedCheckItemCountList);
        } else {
            ChartHelper.showNoData(countBarChart);
        }

        // 分项检查合格占比
        if (result.checkItemResultSuccess) {
            initResultPieChart(result.checkItemResultList);
        } else {
            ChartHelper.showNoData(resultPieChart);
        }

        if (ModuleManager.ModuleCategory.security.name().equals(type)) {
            if (result.checkItemLevelSuccess) {
                initLevelPieChart(result.checkItemLevelList);
            } else {
                ChartHelper.showNoData(levelPieChart);
            }
        }

        // 分项检查不合格整改占比
        if (result.checkItemStatusSuccess) {
            initStatusPieChart(result.checkItemStatusList);
        } else {
            ChartHelper.showNoData(statusPieChart);
        }

        // 危险性较大工程不合格整改占比
        if (result.checkItemTypeSuccess) {
            initTypePieChart(result.checkItemTypeList);
        } else {
            ChartHelper.showNoData(typePieChart);
        }

        // Runs a refresh that was requested while this one was in flight and the fragment is
        // visible; otherwise it waits for setUserVisibleHint.
        if (needRefresh && getUserVisibleHint()) {
            refreshWhenVisible();
        }
    }

    /**
     * 不合格检查分项
     */
    public void onEventMainThread(StatisticsEntity.GetUnqualifiedCheckItemRankResult result) {
        // Only the busy indicator started by the sort toggle is dismissed here. When the failure
        // was already handled elsewhere, the chart keeps its previous data and no toast is shown.
        dismissBusyIndicator();

        if (result.isSucc) {
            initRankBarChart(result.unqualifiedCheckItemRankList);
        } else if (!result.isExceptionHandled) {
            initRankBarChart(null);
            showToast(result.getErrMsg());
        }
    }

    /**
     * 不合格数量排名
     */
    public void onEventMainThread(StatisticsEntity.GetUnqualifiedCheckItemCountResult result) {
        // Same handling as the rank result, for the count ranking reloaded by its sort toggle or
        // grouping segment.
        dismissBusyIndicator();

        if (result.isSucc) {
            initCountBarChart(result.unqualifiedCheckItemCountList);
        } else if (!result.isExceptionHandled) {
            initCountBarChart(null);
            showToast(result.getErrMsg());
        }
    }

    /**
     * 整体检查合格不合格
     */
    private List<StatisticsEntity.CheckItemByDay> checkItemList;
    /**
     * Maps each x index to its "MM.dd" day label for the axis formatter; it is cleared on every
     * rebuild so labels from a longer earlier list cannot remain.
     */
    private LongSparseArray<String> dayFormatArray = new LongSparseArray<>();
    /**
     * Builds the three series from checkItemList, using the day's position as x. All three are
     * always computed, but only the selected ones are drawn, and the totals in the toggle labels
     * count all days whether shown or not. For example, qualified counts 3 and 2 on two days give
     * the text "合格：5".
     */
    private void initCheckItemLineChart() {
        if (CollectionUtils.isEmpty(checkItemList)) {
            ChartHelper.showNoData(checkItemLineChart);
            legendLlyt.setVisibility(View.GONE);
            return;
        }
        legendLlyt.setVisibility(View.VISIBLE);

        dayFormatArray.clear();

        int maxValue = 0;

        List<Entry> qualifiedList = new ArrayList<>();
        int qualifiedCount = 0;
        List<Entry> unqualifiedList = new ArrayList<>();
        int unqualifiedCount = 0;
        List<Entry> allList = new ArrayList<>();
        int allCount = 0;

        for (int i = 0; i < checkItemList.size(); i++) {
            StatisticsEntity.CheckItemByDay checkItemByDay = checkItemList.get(i);

            // The marker extra holds the full "yyyy.MM.dd" date and only the counts of the
            // selected series, with null for hidden ones, so the marker lists only the visible
            // lines.
            StatisticsEntity.LineEntryExtra extra = new StatisticsEntity.LineEntryExtra(DateUtils.formatWithTemplate(checkItemByDay.day, "yyyy.MM.dd"),
                    qualifiedTv.isSelected()?checkItemByDay.qualifiedCount:null,
                    unqualifiedTv.isSelected()?checkItemByDay.unqualifiedCount:null,
                    allTv.isSelected()?checkItemByDay.allCount:null);

            qualifiedList.add(new Entry(i, checkItemByDay.qualifiedCount, extra));
            qualifiedCount += checkItemByDay.qualifiedCount;

            unqualifiedList.add(new Entry(i, checkItemByDay.unqualifiedCount, extra));
            unqualifiedCount += checkItemByDay.unqualifiedCount;

            allList.add(new Entry(i, checkItemByDay.allCount, extra));
            allCount += checkItemByDay.allCount;

            dayFormatArray.put(i, DateUtils.formatWithTemplate(checkItemByDay.day, "MM.dd"));

            // The y range comes from the total counts even when the total series is hidden.
            maxValue = Math.max(maxValue, checkItemByDay.allCount);
        }

        qualifiedTv.setText("合格：" + qualifiedCount);
        unqualifiedTv.setText("不合格：" + unqualifiedCount);
        allTv.setText("总数：" + allCount);

        LineDataSet qualifiedDataSet = new LineDataSet(qualifiedList, "合格");
        qualifiedDataSet.setColor(Color.parseColor("#44d9f4"));

        qualifiedDataSet.setDrawFilled(true);

        Drawable qualifiedDrawable = androidx.core.content.ContextCompat.getDrawable(requireActivity(), R.drawable.check_qualified_item_shape);
        qualifiedDataSet.setFillDrawable(qualifiedDrawable);
        // With a single day a line has no segment to draw, so point circles are turned on only
        // then to keep the value visible.
        qualifiedDataSet.setDrawCircles(checkItemList.size() == 1);


        LineDataSet unqualifiedDataSet = new LineDataSet(unqualifiedList, "不合格");
        unqualifiedDataSet.setColor(Color.parseColor("#fd3f26"));

        unqualifiedDataSet.setDrawFilled(true);

        Drawable unqualifiedDrawable = androidx.core.content.ContextCompat.getDrawable(requireActivity(), R.drawable.check_unqualified_item_shape);
        unqualifiedDataSet.setFillDrawable(unqualifiedDrawable);
        unqualifiedDataSet.setDrawCircles(checkItemList.size() == 1);


        LineDataSet allDataSet = new LineDataSet(allList, "总数");
        allDataSet.setColor(Color.parseColor("#5c58f9"));

        allDataSet.setDrawFilled(true);

        Drawable allDrawable = androidx.core.content.ContextCompat.getDrawable(requireActivity(), R.drawable.check_all_item_shape);
        allDataSet.setFillDrawable(allDrawable);
        allDataSet.setDrawCircles(checkItemList.size() == 1);


        // When all three toggles are deselected, an empty data-set array is passed and no line is
        // drawn.
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
        if (qualifiedTv.isSelected()) {
            iLineDataSets.add(qualifiedDataSet);
        }
        if (unqualifiedTv.isSelected()) {
            iLineDataSets.add(unqualifiedDataSet);
        }
        if (allTv.isSelected()) {
            iLineDataSets.add(allDataSet);
        }
        LineMarkerView markerView = new LineMarkerView(AppContext.getInstance().getContext(), R.layout.view_line_marker);

        ChartHelper.setupLineChart(checkItemLineChart, checkItemList.size(), maxValue,
                new com.github.mikephil.charting.formatter.ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // The axis value is truncated to a long key; positions with no entry get
                        // an empty label instead of null.
                        String date = dayFormatArray.get((long) value);
                        return TextUtils.isEmpty(date) ? "" : date;
                    }
                },
                markerView,
                iLineDataSets.toArray(new com.github.mikephil.charting.interfaces.datasets.ILineDataSet[0]));
    }

    /**
     * 不合格检查分项排名
     */
    private HashMap<Float, String> rankFormatArray = new HashMap<>();
    /**
     * Draws the unqualified-item ranking. An empty or null list clears the chart and shows the
     * no-data text. The height grows by 30dp per item plus 50dp, so each bar keeps its size and
     * the surrounding scroll view scrolls.
     */
    private void initRankBarChart(List<StatisticsEntity.StatisticsCommonGroup<String>> list) {
        if (CollectionUtils.isEmpty(list)) {
            rankBarChart.setNoDataText("没有数据");
            rankBarChart.setNoDataTextColor(Color.BLACK);
            rankBarChart.clear();
            return;
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rankBarChart.getLayoutParams();
        params.height = DensityUtils.dip2px(requireActivity(), list.size() * 30 + 50);
        rankBarChart.setLayoutParams(params);

        List<BarEntry> countList = new ArrayList<>();
        List<BarEntry> labelList = new ArrayList<>();

        int i = 0;
        int maxValue = 0;
        // Items are taken in reverse, and each takes two x slots: an even one for the count bar
        // and the next odd one for a zero-height bar that carries the group name. For [A:5, B:3],
        // x0 is B's bar, x1 B's name, x2 A's bar and x3 A's name, so the first list item gets the
        // highest x.
        for (int j = 0; j < list.size(); j++) {
            StatisticsEntity.StatisticsCommonGroup<String> statisticsCommonGroup = list.get(list.size()-1-j);

            countList.add(new BarEntry(i, statisticsCommonGroup.count));
            // The bar value is stored as text in the same map as the names, so one formatter
            // labels both data sets by x.
            rankFormatArray.put((float) i, String.valueOf(statisticsCommonGroup.count));
            i++;

            labelList.add(new BarEntry(i, 0));
            rankFormatArray.put((float) i, statisticsCommonGroup.groupKey);
            i++;

            maxValue = Math.max(maxValue, statisticsCommonGroup.count);
        }

        com.github.mikephil.charting.data.BarDataSet countDataSet = new com.github.mikephil.charting.data.BarDataSet(countList, "不合格检查分项排名");
        countDataSet.setColor(Color.parseColor("#5c58f9"));
        countDataSet.setValueTextSize(10);
        countDataSet.setValueTextColor(Color.parseColor("#5c58f9"));

        com.github.mikephil.charting.data.BarDataSet labelDataSet = new com.github.mikephil.charting.data.BarDataSet(labelList, "");
        labelDataSet.setValueTextSize(12);
        labelDataSet.setValueTextColor(Color.parseColor("#333333"));

        // The item count, not the number of entries, is passed, although every item produces two
        // entries.
        ChartHelper.setupBarChart(rankBarChart, list.size(), maxValue, new com.github.mikephil.charting.formatter.ValueFormatter() {
            @Override
            public String getBarLabel(BarEntry barEntry) {
                String label = rankFormatArray.get(barEntry.getX());
                return TextUtils.isEmpty(label) ? "" : label;
            }
        }, null, countDataSet, labelDataSet);
    }

    /**
     * 不合格数量排名
     */
    private String[] titleSc = new String[]{"标段", "单项工程", "单位工程", "工程"};
    private HashMap<Float, String> countFormatArray = new HashMap<>();
    /**
     * Builds the count ranking in the same way as the rank chart: reversed order, two x slots per
     * item, height of 30dp per item plus 50dp. Only the color, data-set name and label map differ.
     */
    private void initCountBarChart(List<StatisticsEntity.StatisticsCommonGroup<String>> list) {
        if (CollectionUtils.isEmpty(list)) {
            countBarChart.setNoDataText("没有数据");
            countBarChart.setNoDataTextColor(Color.BLACK);
            countBarChart.clear();
            return;
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) countBarChart.getLayoutParams();
        params.height = DensityUtils.dip2px(requireActivity(), list.size() * 30 + 50);
        countBarChart.setLayoutParams(params);

        List<BarEntry> countList = new ArrayList<>();
        List<BarEntry> labelList = new ArrayList<>();

        int i = 0;
        int maxValue = 0;
        for (int j = 0; j < list.size(); j++) {
            StatisticsEntity.StatisticsCommonGroup<String> statisticsCommonGroup = list.get(list.size()-1-j);

            countList.add(new BarEntry(i, statisticsCommonGroup.count));
            countFormatArray.put((float) i, String.valueOf(statisticsCommonGroup.count));
            i++;

            labelList.add(new BarEntry(i, 0));
            countFormatArray.put((float) i, statisticsCommonGroup.groupKey);
            i++;

            maxValue = Math.max(maxValue, statisticsCommonGroup.count);
        }

        com.github.mikephil.charting.data.BarDataSet countDataSet = new com.github.mikephil.charting.data.BarDataSet(countList, "不合格数量排名");
        countDataSet.setColor(Color.parseColor("#619cf9"));
        countDataSet.setValueTextSize(10);
        countDataSet.setValueTextColor(Color.parseColor("#619cf9"));

        com.github.mikephil.charting.data.BarDataSet labelDataSet = new com.github.mikephil.charting.data.BarDataSet(labelList, "");
        labelDataSet.setValueTextSize(12);
        labelDataSet.setValueTextColor(Color.parseColor("#333333"));

        ChartHelper.setupBarChart(countBarChart, list.size(), maxValue, new com.github.mikephil.charting.formatter.ValueFormatter() {
            @Override
            public String getBarLabel(BarEntry barEntry) {
                String label = countFormatArray.get(barEntry.getX());
                return TextUtils.isEmpty(label) ? "" : label;
            }
        }, null, countDataSet, labelDataSet);
    }

    /**
     * 分项检查合格占比
     */
    private void initResultPieChart(List<StatisticsEntity.StatisticsCommonGroup<String>> list) {
        initPieChart(resultPieChart, list);
    }

    /**
     * Filled only for the security type, where the level section is made visible.
     */
    private void initLevelPieChart(List<StatisticsEntity.StatisticsCommonGroup<String>> list) {
        initPieChart(levelPieChart, list);
    }

    /**
     * 分项检查不合格整改占比——整改状态
     */
    private void initStatusPieChart(List<StatisticsEntity.StatisticsCommonGroup<String>> list) {
        initPieChart(statusPieChart, list);
    }

    /**
     * 危险性较大工程不合格整改占比
     */
    private void initTypePieChart(List<StatisticsEntity.StatisticsCommonGroup<String>> list) {
        initPieChart(typePieChart, list);
    }

    /**
     * Turns grouped counts into pie slices, skipping null or zero counts so empty slices and their
     * legend or label entries are not drawn. Each slice is labelled "key : count" and colored from
     * its key, and the total is the sum of the drawn counts. For counts 4, 0 and 6 the result is
     * two slices with total 10.
     */
    private void initPieChart(PieChart pieChart, List<StatisticsEntity.StatisticsCommonGroup<String>> list) {
        int sum = 0;

        List<Integer> colorList = new ArrayList<>();
        List<Integer> valuesColorList = new ArrayList<>();
        List<PieEntry> pieEntryList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            StatisticsEntity.StatisticsCommonGroup<String> statisticsCommonGroup = list.get(i);
            if (statisticsCommonGroup.count == null || statisticsCommonGroup.count == 0) {
                continue;
            }

            pieEntryList.add(new PieEntry(statisticsCommonGroup.count, statisticsCommonGroup.groupKey + " : " + statisticsCommonGroup.count));

            colorList.add(ChartHelper.getStatusColor(statisticsCommonGroup.groupKey));
            valuesColorList.add(ChartHelper.getDarkStatusColor(statisticsCommonGroup.groupKey));
            sum += statisticsCommonGroup.count;
        }

        ChartHelper.PieParams params = new ChartHelper.PieParams();
        params.chart = pieChart;
        params.entries = pieEntryList;
        params.total = sum;
        params.colors = colorList;
        params.valueColors = valuesColorList;
        // The two flags are complements: up to five slices show percentages, and more than five
        // show a left-aligned legend instead.
        params.showLegend = pieEntryList.size() > 5;
        params.legendHAlign = Legend.LegendHorizontalAlignment.LEFT;
        params.legendVAlign = Legend.LegendVerticalAlignment.CENTER;
        params.legendYOffset = 16;
        params.legendXOffset = -25;
        params.usePercent = pieEntryList.size() <= 5;

        ChartHelper.setupPieChart(params);
    }
}
