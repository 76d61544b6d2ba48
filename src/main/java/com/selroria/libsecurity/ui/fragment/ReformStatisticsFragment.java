/*
 * Shows rectification statistics as charts: a daily line chart, a horizontal bar ranking of
 * completion rates and four pie charts. A pull-to-refresh starts GetReformStatisticsJob with the
 * shared param, and the result event fills or blanks each chart by its own success flag. A
 * separate GetReformRateRankJob redraws only the ranking when the sort order or grouping segment
 * changes. updateParam swaps the common filter and refreshes at once when visible; otherwise
 * needRefresh defers the refresh until the page becomes visible or the running refresh ends.
 */
package com.selroria.libsecurity.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.job.GetReformRateRankJob;
import com.selroria.libsecurity.job.GetReformStatisticsJob;
import com.selroria.libsecurity.jobparam.StatisticsEntity;
import com.selroria.libsecurity.ui.view.LineMarkerView;
import com.selroria.libsecurity.ui.view.SegmentControl;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;

import core.AppContext;
import app.charts.ChartHelper;
import app.util2.DensityUtils;
import util.CollectionUtils;
import app.util.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.github.mikephil.charting.components.Legend;

import com.github.mikephil.charting.data.LineDataSet;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class ReformStatisticsFragment extends BVLazyLoadingFragment {

    /**
     * Built in onCreate and sent with every job; updateParam and the rank controls change it in
     * place, so later requests use the latest filter, sort and grouping.
     */
    private StatisticsEntity.ReformStatisticsParam param;
    /**
     * Module category name passed to both jobs; it defaults to the security category when the
     * arguments lack it.
     */
    private String type;
    private LineChart reformLineChart;
    private LinearLayout rateLlyt;
    private TextView rateTitleTv;
    private TextView rateSortTv;
    private HorizontalBarChart rateBarChart;
    private SegmentControl rateSc;
    private MaterialRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private PieChart reformPieChart;
    private PieChart overduePieChart;
    private PieChart ratioPieChart;
    private PieChart loopTimePieChart;

    /**
     * Maps a line-chart x index to its "MM.dd" label; it is rebuilt on each line chart draw and
     * read by that chart's axis formatter.
     */
    private LongSparseArray<String> dayFormatArray = new LongSparseArray<>();
    /**
     * Segment titles for the current node level; refreshWhenVisible replaces the array, and the
     * segment listener indexes into whichever array is current, so the index always matches the
     * titles shown.
     */
    private String[] titleSc = new String[]{"标段", "单项工程", "单位工程", "工程"};
    /**
     * Maps a bar-chart x position to the text drawn on that bar: a percentage on even positions
     * and a group name on odd ones.
     */
    private HashMap<Float, String> rateFormatArray = new HashMap<>();

    /**
     * Set when a refresh was asked for but could not run yet; it is cleared when
     * refreshWhenVisible actually starts one.
     */
    private boolean needRefresh;

    public static ReformStatisticsFragment newInstance(StatisticsEntity.StatisticsCommonParam param, String type) {
        ReformStatisticsFragment fragment = new ReformStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("commonParam", param);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Relies on onCreate having built param and on the views existing when the page is visible,
     * since refreshWhenVisible touches them.
     */
    public void updateParam(StatisticsEntity.StatisticsCommonParam commonParam) {
        param.commonParam = commonParam;

        if (getUserVisibleHint()) {
            refreshWhenVisible();
        } else {
            needRefresh = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a refresh deferred by updateParam or by a running refresh is run here; becoming
        // visible alone does not reload.
        if (isVisibleToUser && needRefresh) {
            refreshWhenVisible();
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults give a descending top-10 ranking grouped by the first segment (groupType 1),
        // matching the segment shown before any node level is applied.
        param = new StatisticsEntity.ReformStatisticsParam();
        param.rateExtraParam = new StatisticsEntity.ExtraParam();
        param.rateExtraParam.sort = true;
        param.rateExtraParam.size = 10;
        param.rateExtraParam.groupType = 1;

        Bundle bundle = getArguments();
        if (bundle != null) {
            param.commonParam = (StatisticsEntity.StatisticsCommonParam) bundle.getSerializable("commonParam");
            type = bundle.getString("type", ModuleManager.ModuleCategory.security.name());
        }
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containView = inflater.inflate(R.layout.fragment_reform_statistics, container, false);
        bindView(containView);
        initView();
        return containView;
    }

    @Override
    public void initData() {
        // Triggers the refresh listener set in initView, which starts the first statistics
        // request.
        refreshLayout.autoRefresh();
    }

    private void bindView(View containView) {
        refreshLayout = containView.findViewById(R.id.mrl_reform_statistics);
        scrollView = containView.findViewById(R.id.nsv_reform_statistics);
        reformLineChart = containView.findViewById(R.id.line_chat_reform);
        rateLlyt = containView.findViewById(R.id.llyt_reform_rate);
        rateBarChart = containView.findViewById(R.id.bar_chat_reform_rate);
        rateTitleTv = containView.findViewById(R.id.tv_rate_title);
        rateSortTv = containView.findViewById(R.id.tv_rate_sort);
        rateSc = containView.findViewById(R.id.sc_rate);
        reformPieChart = containView.findViewById(R.id.pie_chat_reform_status);
        overduePieChart = containView.findViewById(R.id.pie_chat_overdue_status);
        ratioPieChart = containView.findViewById(R.id.pie_chat_reform_ratio);
        loopTimePieChart = containView.findViewById(R.id.pie_chat_reform_loop_time);
    }

    private void initView() {
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                requestData();
            }
        });

        rateSortTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is toggled before the job is built, so the request already uses the new
                // order; the label and arrow icon then show the new state.
                param.rateExtraParam.sort = !param.rateExtraParam.sort;
                startJobWithBusyIndicator(new GetReformRateRankJob(param.commonParam, param.rateExtraParam, type), "请稍候...");
                rateSortTv.setText(param.rateExtraParam.sort ? "从高到低" : "从低到高");
                rateSortTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, param.rateExtraParam.sort ? R.drawable.iv_sort_desc : R.drawable.iv_sort_asc, 0);
            }
        });

        rateSc.setText(titleSc);
        rateSc.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Ignores indexes outside the current titles, which can shrink to one to three
                // entries after refreshWhenVisible.
                if (index < 0 || index > titleSc.length - 1) {
                    return;
                }

                // Maps by title text rather than index because the arrays start at different
                // levels; for example, with node type 2 the titles are the third and fourth ones,
                // so index 0 gives groupType 3.
                switch (titleSc[index]) {
                    case "标段":
                        param.rateExtraParam.groupType = 1;
                        break;
                    case "单项工程":
                        param.rateExtraParam.groupType = 2;
                        break;
                    case "单位工程":
                        param.rateExtraParam.groupType = 3;
                        break;
                    case "工程":
                        param.rateExtraParam.groupType = 4;
                        break;
                    default:
                        break;
                }
                startJobWithBusyIndicator(new GetReformRateRankJob(param.commonParam, param.rateExtraParam, type), "请稍候...");
                rateTitleTv.setText(new StringBuilder(titleSc[index]).append("整改完成率排名"));
            }
        });

        // All charts start in the no-data state until the first result arrives.
        ChartHelper.showNoData(reformLineChart);
        ChartHelper.showNoData(rateBarChart);
        ChartHelper.showNoData(reformPieChart);
        ChartHelper.showNoData(overduePieChart);
        ChartHelper.showNoData(ratioPieChart);
        ChartHelper.showNoData(loopTimePieChart);
    }

    private void refreshWhenVisible() {
        // While a refresh is already running, the pending refresh is kept and run once that
        // refresh has finished.
        if (refreshLayout.isRefreshing()) {
            needRefresh = true;
            return;
        }
        needRefresh = false;

        // The node level picks which groupings are still below it: null offers all four, 1 drops
        // the first, 2 keeps the last two, 3 keeps only the last with the segment hidden, and 4
        // hides the ranking section. Any other value leaves the ranking controls as they were.
        Integer nodeType = param.commonParam.nodeType;
        if (nodeType == null) {
            rateLlyt.setVisibility(View.VISIBLE);
            rateSc.setVisibility(View.VISIBLE);
            titleSc = new String[]{"标段", "单项工程", "单位工程", "工程"};
            rateSc.setText(titleSc);
            // Resetting the selection to 0 keeps the highlighted segment, the title text and
            // groupType in agreement after the titles change.
            rateSc.setSelectedIndex(0);
            param.rateExtraParam.groupType = 1;
            rateTitleTv.setText("标段整改完成率排名");
        } else {
            switch (nodeType) {
                case 1:
                    rateLlyt.setVisibility(View.VISIBLE);
                    rateSc.setVisibility(View.VISIBLE);
                    titleSc = new String[]{"单项工程", "单位工程", "工程"};
                    rateSc.setText(titleSc);
                    rateSc.setSelectedIndex(0);
                    param.rateExtraParam.groupType = 2;
                    rateTitleTv.setText("单项工程整改完成率排名");
                    break;
                case 2:
                    rateLlyt.setVisibility(View.VISIBLE);
                    rateSc.setVisibility(View.VISIBLE);
                    titleSc = new String[]{"单位工程", "工程"};
                    rateSc.setText(titleSc);
                    rateSc.setSelectedIndex(0);
                    param.rateExtraParam.groupType = 3;
                    rateTitleTv.setText("单位工程整改完成率排名");
                    break;
                case 3:
                    titleSc = new String[]{"工程"};
                    rateTitleTv.setText("工程整改完成率排名");
                    param.rateExtraParam.groupType = 4;
                    rateLlyt.setVisibility(View.VISIBLE);
                    rateSc.setVisibility(View.GONE);
                    break;
                case 4:
                    rateLlyt.setVisibility(View.GONE);
                    break;
            }
        }

        scrollView.fullScroll(33);
        // Starts the full reload through the refresh listener, so the new filter and groupType go
        // out in one GetReformStatisticsJob.
        refreshLayout.autoRefresh();
    }

    private void requestData() {
        // Sends the whole param, so this one job covers all six charts, including the rate
        // ranking.
        startJob(new GetReformStatisticsJob(param, type));
    }

    public void onEventMainThread(StatisticsEntity.GetReformStatisticsResult result) {
        // Ends the spinner first, so that refreshWhenVisible at the end of this method is not
        // blocked by isRefreshing.
        refreshLayout.finishRefresh();
        if (!TextUtils.isEmpty(result.msg)) {
            showToast(result.msg);
        }

        // Each chart is checked on its own, so one failed part blanks only its chart while the
        // others still draw.
        if (result.reformByDaySuccess) {
            initReformLineChart(result.reformList);
        } else {
            ChartHelper.showNoData(reformLineChart);
        }

        if (result.reformRateRankSuccess) {
            initBarChart(result.reformRateRankList);
        } else {
            ChartHelper.showNoData(rateBarChart);
        }

        if (result.reformStatusSuccess) {
            initPieChart(reformPieChart, result.reformStatusList);
        } else {
            ChartHelper.showNoData(reformPieChart);
        }

        if (result.reformOverdueSuccess) {
            initPieChart(overduePieChart, result.reformOverdueList);
        } else {
            ChartHelper.showNoData(overduePieChart);
        }

        if (result.reformRatioSuccess) {
            initPieChart(ratioPieChart, result.reformRatioList);
        } else {
            ChartHelper.showNoData(ratioPieChart);
        }

        if (result.reformLoopTimeSuccess) {
            initPieChart(loopTimePieChart, result.reformLoopTimeList);
        } else {
            ChartHelper.showNoData(loopTimePieChart);
        }

        // Runs a refresh that was deferred while this one was in progress, but only if the page is
        // visible; otherwise setUserVisibleHint picks it up later.
        if (needRefresh && getUserVisibleHint()) {
            refreshWhenVisible();
        }
    }

    public void onEventMainThread(StatisticsEntity.GetReformRateRankResult result) {
        // Pairs with startJobWithBusyIndicator in the sort and segment listeners.
        dismissBusyIndicator();
        if (result.isSucc) {
            initBarChart(result.reformRateRankList);
        } else if (!result.isExceptionHandled) {
            initBarChart(null);
            showToast(result.getErrMsg());
        }
    }

    private void initReformLineChart(List<StatisticsEntity.StatisticsCommonGroup<Long>> list) {
        if (CollectionUtils.isEmpty(list)) {
            ChartHelper.showNoData(reformLineChart);
            return;
        }

        // Cleared because labels are keyed by position; a shorter new list must not keep day
        // labels from an earlier one.
        dayFormatArray.clear();
        int yMax = 0;
        List<Entry> reformEntries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            StatisticsEntity.StatisticsCommonGroup<Long> item = list.get(i);
            // Each entry carries the full date and count as extra data, while the axis keeps only
            // the shorter "MM.dd" label.
            StatisticsEntity.LineEntryExtra extra = new StatisticsEntity.LineEntryExtra(DateUtils.formatWithTemplate(item.groupKey, "yyyy.MM.dd"), item.count, null, null);
            reformEntries.add(new Entry(i, item.count, extra));
            dayFormatArray.put(i, DateUtils.formatWithTemplate(item.groupKey, "MM.dd"));
            yMax = Math.max(yMax, item.count);
        }

        LineDataSet reformDataSet = new LineDataSet(reformEntries, "整改");
        reformDataSet.setColor(Color.parseColor("#44d9f4"));
        reformDataSet.setDrawFilled(true);
        reformDataSet.setFillDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.check_qualified_item_shape));
        // Circles are drawn only for a single point, which has no line segment and would otherwise
        // show nothing.
        reformDataSet.setDrawCircles(list.size() == 1);
        ChartHelper.setupLineChart(reformLineChart, list.size(), yMax,
                new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // The axis value is cast to long, so a fractional value such as 2.5 reads
                        // the label at index 2; a position with no label gives an empty string.
                        String dayLabel = dayFormatArray.get((long) value);
                        if (TextUtils.isEmpty(dayLabel)) {
                            dayLabel = "";
                        }
                        return dayLabel;
                    }
                },
                new LineMarkerView(AppContext.getContext(), R.layout.view_line_marker),
                reformDataSet);
    }

    private void initBarChart(List<StatisticsEntity.StatisticsDoubleCommonGroup<String>> list) {
        if (CollectionUtils.isEmpty(list)) {
            rateBarChart.setNoDataText("没有数据");
            rateBarChart.setNoDataTextColor(Color.BLACK);
            rateBarChart.clear();
            return;
        }

        // Height grows with the group count: 10 groups give 10 * 30 + 1 + 50 = 351 dp, converted
        // to pixels.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rateBarChart.getLayoutParams();
        lp.height = DensityUtils.dpToPx(requireActivity(), list.size() * 30 + 1 + 50);
        rateBarChart.setLayoutParams(lp);
        List<BarEntry> entries = new ArrayList<>();
        List<BarEntry> labelEntries = new ArrayList<>();
        List<BarEntry> rangeEntries = new ArrayList<>();

        int x = 0;
        int yMax = 0;
        // Each group takes two slots: the rate bar, then an empty bar labelled with the group name
        for (int i = 0; i < list.size(); i++) {
            // Walks the list from its end, so the last group gets x 0 and the first group gets the
            // highest positions.
            StatisticsEntity.StatisticsDoubleCommonGroup<String> item = list.get(list.size() - 1 - i);
            // Locale.CHINA fixes the decimal point as '.', which Float.valueOf needs. For example,
            // count 0.91234 gives rate 0.9123, labelled "91.2%", and a bar height of 0.91.
            float rate = Float.valueOf(String.format(Locale.CHINA, "%.4f", item.count));
            entries.add(new BarEntry(x, Float.valueOf(String.format(Locale.CHINA, "%.2f", item.count))));
            rateFormatArray.put((float) x, new DecimalFormat("0.0%").format(rate));
            // The label bar has height 0, so only its value text, the group name from
            // rateFormatArray, is visible at the next x.
            labelEntries.add(new BarEntry(++x, 0));
            // Keys are whole-number floats, so the boxed barEntry.getX() in the label formatter
            // finds them by exact equality.
            rateFormatArray.put((float) x, item.groupKey);
            x++;
        }

        com.github.mikephil.charting.data.BarDataSet dataSet = new com.github.mikephil.charting.data.BarDataSet(entries, "整改完成率排名");
        dataSet.setColor(Color.parseColor("#619cf9"));
        dataSet.setValueTextSize(10f);
        dataSet.setValueTextColor(Color.parseColor("#619cf9"));
        com.github.mikephil.charting.data.BarDataSet labelDataSet = new com.github.mikephil.charting.data.BarDataSet(labelEntries, "");
        labelDataSet.setValueTextSize(12);
        labelDataSet.setValueTextColor(Color.parseColor("#333333"));

        // This transparent bar draws no value but puts a y value of 1 into the chart data next to
        // the rate bars.
        rangeEntries.add(new BarEntry(0.1f, 1));
        com.github.mikephil.charting.data.BarDataSet rangeDataSet = new com.github.mikephil.charting.data.BarDataSet(rangeEntries, "");
        rangeDataSet.setDrawValues(false);
        rangeDataSet.setColor(Color.TRANSPARENT);

        ChartHelper.setupBarChart(rateBarChart, list.size(), yMax,
                new ValueFormatter() {
                    @Override
                    public String getBarLabel(BarEntry barEntry) {
                        // A position with no stored text, such as the range bar at x 0.1, shows an
                        // empty label.
                        String barLabel = rateFormatArray.get(barEntry.getX());
                        if (TextUtils.isEmpty(barLabel)) {
                            barLabel = "";
                        }
                        return barLabel;
                    }
                },
                new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // Formats axis values as percentages, so 0.5 becomes "50.0%".
                        DecimalFormat format = new DecimalFormat("0.0%");
                        return format.format(value);
                    }
                },
                dataSet, labelDataSet, rangeDataSet
        );
    }

    private void initPieChart(PieChart pieChart, List<StatisticsEntity.StatisticsCommonGroup<String>> list) {
        int sum = 0;
        List<Integer> colors = new ArrayList<>();
        List<Integer> textColors = new ArrayList<>();
        List<PieEntry> entries = new ArrayList<>();
        StatisticsEntity.StatisticsCommonGroup<String> item;
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            // Null and zero counts are skipped, so empty categories get no slice, color or legend
            // entry. For example, counts 3, 0 and 5 give two slices and a total of 8.
            if (item.count == null || item.count == 0) {
                continue;
            }
            entries.add(new PieEntry(item.count, ChartHelper.mapRectifyStatus(item.groupKey) + " : " + item.count));
            colors.add(ChartHelper.getStatusColor(item.groupKey));
            textColors.add(ChartHelper.getDarkStatusColor(item.groupKey));
            sum = sum + item.count;
        }

        ChartHelper.PieParams param = new ChartHelper.PieParams();
        param.chart = pieChart;
        param.entries = entries;
        param.total = sum;
        param.colors = colors;
        param.valueColors = textColors;
        // Up to five slices show percentages on the slices; with more than five, a legend is shown
        // instead of percentages.
        param.showLegend = entries.size() > 5;
        param.legendHAlign = Legend.LegendHorizontalAlignment.LEFT;
        param.legendVAlign = Legend.LegendVerticalAlignment.CENTER;
        param.legendYOffset = 16f;
        param.legendXOffset = -25;
        param.usePercent = entries.size() <= 5;
        ChartHelper.setupPieChart(param);
    }
}
