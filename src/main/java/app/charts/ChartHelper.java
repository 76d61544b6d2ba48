/*
 * Styles MPAndroidChart line, horizontal bar and pie charts, and maps status text to colors, all
 * through static methods with no instance state. Two static maps, one light and one dark, are
 * filled on first lookup and resolve unknown or empty keys to their "other" entry. getColor and
 * getTextColor send positive whole-number keys to a cycling eight-color palette instead. Each
 * setup method returns early on a null chart or null params, and shows the no-data placeholder
 * when there is nothing to plot. Otherwise it configures axes, legend and touch, attaches the data
 * and calls invalidate() so the chart redraws.
 */
package app.charts;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import core.AppContext;
import util.CollectionUtils;

import com.github.mikephil.charting.data.LineDataSet;

/**
 * 图表工具类，统一封装 MPAndroidChart 的样式配置。
 */
public class ChartHelper {

    /** 状态名称到颜色的映射 */
    private static final HashMap<String, Integer> statusColors = new HashMap<>();
    /** 状态名称到颜色的映射（深色） */
    private static final HashMap<String, Integer> darkStatusColors = new HashMap<>();

    /** 初始化状态颜色 */
    public static void initStatusColors() {
        // Keys are matched exactly by HashMap lookup, so callers must pass the same text, and one
        // color may serve several keys. Calling this again just rewrites the same entries.
        statusColors.put("other", Color.parseColor("#357f48"));
        statusColors.put("合格", Color.parseColor("#8885ff"));
        statusColors.put("不合格", Color.parseColor("#ffc342"));
        statusColors.put("无隐患", Color.parseColor("#8885ff"));
        statusColors.put("一般隐患", Color.parseColor("#72a4ff"));
        statusColors.put("较大隐患", Color.parseColor("#52e4af"));
        statusColors.put("重大隐患", Color.parseColor("#ff9795"));
        statusColors.put("待整改", Color.parseColor("#d3537a"));
        statusColors.put("整改中", Color.parseColor("#ffe169"));
        statusColors.put("已整改", Color.parseColor("#a8e452"));
        statusColors.put("日常检查", Color.parseColor("#72a4ff"));
        statusColors.put("专项检查", Color.parseColor("#a8e452"));
        statusColors.put("周检查", Color.parseColor("#ffe169"));
        statusColors.put("月检查", Color.parseColor("#ffc342"));
        statusColors.put("季度检查", Color.parseColor("#ff9795"));
        statusColors.put("年度检查", Color.parseColor("#d3537a"));
        statusColors.put("节日检查", Color.parseColor("#ed2e44"));
        statusColors.put("不定期检查", Color.parseColor("#8885ff"));
        statusColors.put("综合性检查", Color.parseColor("#14ca72"));
        statusColors.put("不限", Color.parseColor("#8885ff"));
        statusColors.put("逾期", Color.parseColor("#d3537a"));
        statusColors.put("未逾期", Color.parseColor("#a8e452"));
        statusColors.put("生成整改单", Color.parseColor("#72a4ff"));
        statusColors.put("未发整改单", Color.parseColor("#ff9795"));
        statusColors.put("0-1天", Color.parseColor("#ffe169"));
        statusColors.put("1-3天", Color.parseColor("#ffc342"));
        statusColors.put("3-5天", Color.parseColor("#ff9795"));
        statusColors.put("5-10天", Color.parseColor("#d3537a"));
        statusColors.put("大于10天", Color.parseColor("#8885ff"));
        statusColors.put("1", Color.parseColor("#72a4ff"));
        statusColors.put("2", Color.parseColor("#a8e452"));
        statusColors.put("3", Color.parseColor("#ffe169"));
        statusColors.put("4", Color.parseColor("#ffc342"));
        statusColors.put("5", Color.parseColor("#ff9795"));
        statusColors.put("6", Color.parseColor("#d3537a"));
        statusColors.put("7", Color.parseColor("#ed2e44"));
        statusColors.put("8", Color.parseColor("#8885ff"));
        statusColors.put("9", Color.parseColor("#14ca72"));
        statusColors.put("10", Color.parseColor("#52e4af"));
        statusColors.put("其它", Color.parseColor("#357f48"));
    }

    /** 初始化深色状态颜色 */
    public static void initDarkStatusColors() {
        // Holds exactly the keys of initStatusColors, each with its dark counterpart. A key added
        // to one map but not the other falls back to that map's "other" color.
        darkStatusColors.put("other", Color.parseColor("#307241"));
        darkStatusColors.put("合格", Color.parseColor("#7a77e5"));
        darkStatusColors.put("不合格", Color.parseColor("#e5af3b"));
        darkStatusColors.put("无隐患", Color.parseColor("#7a77e5"));
        darkStatusColors.put("一般隐患", Color.parseColor("#6693e5"));
        darkStatusColors.put("较大隐患", Color.parseColor("#4acd9d"));
        darkStatusColors.put("重大隐患", Color.parseColor("#e58886"));
        darkStatusColors.put("待整改", Color.parseColor("#bd4b6e"));
        darkStatusColors.put("整改中", Color.parseColor("#e5ca5e"));
        darkStatusColors.put("已整改", Color.parseColor("#99d543"));
        darkStatusColors.put("日常检查", Color.parseColor("#6693e5"));
        darkStatusColors.put("专项检查", Color.parseColor("#97cd4a"));
        darkStatusColors.put("周检查", Color.parseColor("#e5ca5e"));
        darkStatusColors.put("月检查", Color.parseColor("#e5af3b"));
        darkStatusColors.put("季度检查", Color.parseColor("#e58886"));
        darkStatusColors.put("年度检查", Color.parseColor("#bd4b6e"));
        darkStatusColors.put("节日检查", Color.parseColor("#d5293d"));
        darkStatusColors.put("不定期检查", Color.parseColor("#7a77e5"));
        darkStatusColors.put("综合性检查", Color.parseColor("#12b566"));
        darkStatusColors.put("不限", Color.parseColor("#7a77e5"));
        darkStatusColors.put("逾期", Color.parseColor("#bd4b6e"));
        darkStatusColors.put("未逾期", Color.parseColor("#97cd4a"));
        darkStatusColors.put("生成整改单", Color.parseColor("#6693e5"));
        darkStatusColors.put("未发整改单", Color.parseColor("#e58886"));
        darkStatusColors.put("0-1天", Color.parseColor("#e5ca5e"));
        darkStatusColors.put("1-3天", Color.parseColor("#e5af3b"));
        darkStatusColors.put("3-5天", Color.parseColor("#e58886"));
        darkStatusColors.put("5-10天", Color.parseColor("#bd4b6e"));
        darkStatusColors.put("大于10天", Color.parseColor("#7a77e5"));
        darkStatusColors.put("1", Color.parseColor("#6693e5"));
        darkStatusColors.put("2", Color.parseColor("#97cd4a"));
        darkStatusColors.put("3", Color.parseColor("#e5ca5e"));
        darkStatusColors.put("4", Color.parseColor("#e5af3b"));
        darkStatusColors.put("5", Color.parseColor("#e58886"));
        darkStatusColors.put("6", Color.parseColor("#bd4b6e"));
        darkStatusColors.put("7", Color.parseColor("#d5293d"));
        darkStatusColors.put("8", Color.parseColor("#7a77e5"));
        darkStatusColors.put("9", Color.parseColor("#12b566"));
        darkStatusColors.put("10", Color.parseColor("#4acd9d"));
        darkStatusColors.put("其它", Color.parseColor("#307241"));
    }

    /** 根据状态名称获取颜色，未知状态使用 "other" 的颜色 */
    public static Integer getStatusColor(String key) {
        // The map is filled lazily on first lookup, so callers need not call initStatusColors
        // themselves.
        if (statusColors.isEmpty()) {
            initStatusColors();
        }
        // Null and empty keys become "", which is never a key, so they take the "other" color. For
        // example, getStatusColor(null) and getStatusColor("unknown") both return the "other"
        // entry.
        String normalized = TextUtils.isEmpty(key) ? "" : key;
        if (statusColors.containsKey(normalized)) {
            return statusColors.get(normalized);
        }
        return statusColors.get("other");
    }

    /** 根据状态名称获取深色颜色，未知状态使用 "other" 的颜色 */
    public static Integer getDarkStatusColor(String key) {
        // Uses the same lazy fill and fallback as getStatusColor, but against the dark map.
        if (darkStatusColors.isEmpty()) {
            initDarkStatusColors();
        }
        String normalized = TextUtils.isEmpty(key) ? "" : key;
        if (darkStatusColors.containsKey(normalized)) {
            return darkStatusColors.get(normalized);
        }
        return darkStatusColors.get("other");
    }

    /** 按序号取色的调色板，浅色用于图形，深色用于文字 */
    private static final String[] ORDINAL_COLORS = {"#72a4ff", "#52e4af", "#ffc342", "#ff9795", "#8885ff", "#a8e452", "#ffe169", "#d3537a"};
    /**
     * Entry i here pairs with entry i of ORDINAL_COLORS, and both hold eight entries. Each lookup
     * takes the index modulo its own array's length.
     */
    private static final String[] ORDINAL_TEXT_COLORS = {"#5b83cc", "#41b68c", "#cc9c35", "#cc7977", "#6d6acc", "#86b641", "#ccb454", "#a94262"};

    /** 序号键（"1".."N"）按调色板循环取色，其余键按状态名取色 */
    public static Integer getColor(String key) {
        // Keys that ordinalIndex rejects, such as "0", "abc" or null, go to the status map. So the
        // numbered entries "1".."10" in statusColors are only read through getStatusColor
        // directly. For example, "10" gives index 9, and 9 % 8 = 1 picks the second palette color.
        int index = ordinalIndex(key);
        return index < 0 ? getStatusColor(key) : Color.parseColor(ORDINAL_COLORS[index % ORDINAL_COLORS.length]);
    }

    /** 与 getColor 同规则，取深色文字颜色 */
    public static Integer getTextColor(String key) {
        // Uses the same index as getColor, so a key's shape color and text color sit at the same
        // palette position. For example, "3" takes entry 2 of both arrays.
        int index = ordinalIndex(key);
        return index < 0 ? getDarkStatusColor(key) : Color.parseColor(ORDINAL_TEXT_COLORS[index % ORDINAL_TEXT_COLORS.length]);
    }

    /** "1" gives 0, "2" gives 1; anything that is not a positive number gives -1. */
    private static int ordinalIndex(String key) {
        // isDigitsOnly rejects signs and decimal points. The nine-digit cap keeps parseInt within
        // int range, since 999999999 is below Integer.MAX_VALUE.
        if (TextUtils.isEmpty(key) || !TextUtils.isDigitsOnly(key) || key.length() > 9) return -1;
        int n = Integer.parseInt(key);
        // All-zero keys such as "0" or "00" parse to 0 and are rejected here.
        return n > 0 ? n - 1 : -1;
    }

    /** 显示"没有数据"占位文本 */
    public static void showNoData(Chart chart) {
        // clear() drops the chart's data, which makes the chart draw the placeholder text in place
        // of any old plot.
        if (chart == null) return;
        chart.setNoDataText("没有数据");
        chart.setNoDataTextColor(Color.BLACK);
        chart.clear();
    }

    /** 显示"加载中..."占位文本 */
    public static void showLoading(Chart chart) {
        if (chart == null) return;
        // Works like showNoData but with a loading message. A later setup call replaces it by
        // setting new data.
        chart.setNoDataText("加载中...");
        chart.setNoDataTextColor(Color.BLACK);
        chart.clear();
    }

    /** 配置折线图 */
    public static void setupLineChart(LineChart chart, int xMax, int yMax,
                                      ValueFormatter xAxisFormatter,
                                      MarkerView marker,
                                      ILineDataSet... dataSets) {
        if (chart == null) return;

        // xMax is the number of x positions. Zero means there is nothing to plot, so the
        // placeholder is shown and no axis or data is touched.
        if (xMax == 0) {
            showNoData(chart);
            return;
        }

        // Only the left axis carries values.
        chart.getAxisRight().setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(1 + yMax);
        leftAxis.setDrawGridLines(true);
        // Small ranges get one label per whole number: yMax 3 sets the top to 4 and forces 5
        // labels at 0, 1, 2, 3, 4. Larger ranges add 20% headroom, e.g. yMax 10 tops out at 12
        // with about six unforced labels.
        if (yMax < 6) {
            leftAxis.setAxisMaximum(yMax + 1);
            leftAxis.setLabelCount(yMax + 2, true);
        } else {
            leftAxis.setAxisMaximum(yMax * 1.2f);
            leftAxis.setLabelCount(6, false);
        }

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        // Points sit at x = 0..xMax-1, so the axis ends at the last index rather than at xMax.
        xAxis.setAxisMaximum(xMax - 1);
        xAxis.setDrawGridLines(false);
        // Up to seven points get a forced label at each index, e.g. xMax 5 labels 0 through 4.
        // Longer series get about five labels.
        if (xMax < 8) {
            xAxis.setLabelCount(xMax, true);
        } else {
            xAxis.setLabelCount(5, false);
        }
        xAxis.setValueFormatter(xAxisFormatter);

        for (ILineDataSet ds : dataSets) {
            // Only data sets of type LineDataSet get this color; all others keep their own.
            if (ds instanceof LineDataSet) {
                ((LineDataSet) ds).setFillColor(Color.parseColor("#805c58f9"));
            }
        }

        LineData lineData = new LineData(dataSets);
        // Values are not drawn on the points, so reading a value relies on the marker.
        lineData.setDrawValues(false);
        chart.setData(lineData);

        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        // Touch stays on while drag and every zoom gesture are off, so a tap can still highlight a
        // point and show the marker.
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDragDecelerationEnabled(true);
        // Clears any highlight left from earlier data so no stale marker shows.
        chart.highlightValues(null);

        if (marker != null) {
            // The marker is handed the chart so it can position itself against that chart's
            // bounds.
            marker.setChartView(chart);
            chart.setMarker(marker);
        }

        chart.invalidate();
    }

    /** 配置横向条形图 */
    public static void setupBarChart(HorizontalBarChart chart, int xMax,
                                     float maxXLabel,
                                     ValueFormatter xAxisFormatter,
                                     ValueFormatter yAxisFormatter,
                                     IBarDataSet... dataSets) {
        if (chart == null) return;

        // Setup stops without any change, not even a placeholder, when AppContext reports no
        // current activity.
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity == null) return;

        // Zero bars shows the placeholder instead.
        if (xMax == 0) {
            showNoData(chart);
            return;
        }

        // The extra right offset leaves room for the value labels that setDrawValueAboveBar draws
        // past the bar ends.
        chart.setExtraOffsets(0, 0, 20, 0);
        chart.setDrawValueAboveBar(true);

        // In a horizontal bar chart the x axis runs along the categories; here it is configured
        // but hidden.
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(10f);
        xAxis.setEnabled(false);

        // The left value axis is hidden and only the right one may show a scale. Both start at
        // zero so bars grow from the baseline.
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setEnabled(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setGranularityEnabled(true);
        rightAxis.setDrawGridLines(true);
        rightAxis.setAxisMinimum(0f);
        // With a caller formatter, the label text is left to it. Without one, granularity 1 keeps
        // the value labels at whole numbers.
        if (yAxisFormatter != null) {
            rightAxis.setValueFormatter(yAxisFormatter);
        } else {
            rightAxis.setGranularity(1f);
        }
        // A maxXLabel of -1 hides the value axis; any other number shows it.
        rightAxis.setEnabled(maxXLabel != -1f);

        // setFitBars widens the category range so the outermost bars are drawn in full.
        chart.setFitBars(true);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        // Touch is fully off, so bars cannot be highlighted or moved.
        chart.setTouchEnabled(false);

        BarData barData = new BarData(dataSets);
        // The value labels at the bar ends use the formatter passed as xAxisFormatter, not
        // yAxisFormatter.
        barData.setValueFormatter(xAxisFormatter);
        chart.setData(barData);
        chart.invalidate();
    }

    /** 配置饼图的参数容器 */
    public static class PieParams {
        /**
         * chart must be non-null whenever entries has items. When entries is empty, a null chart
         * is simply skipped.
         */
        public PieChart chart;
        public List<PieEntry> entries;
        /**
         * total is shown in the hole and divides each entry for the legend percentages. It must
         * equal the sum of entry values for those percentages to add up to 100.
         */
        public float total;
        /**
         * colors gives one color per slice, in entry order. valueColors colors the value text and
         * is read only when showLegend is false.
         */
        public List<Integer> colors;
        public List<Integer> valueColors;
        /**
         * showLegend picks the branch: with it, percentages go into legend labels and slices carry
         * no text. The four legend fields are read only in that case.
         */
        public boolean showLegend;
        public Legend.LegendHorizontalAlignment legendHAlign;
        public Legend.LegendVerticalAlignment legendVAlign;
        public float legendXOffset;
        public float legendYOffset;
        /**
         * usePercent is read only without a legend. It turns on percentage values drawn outside
         * the slices on leader lines.
         */
        public boolean usePercent;
    }

    /** 配置饼图（使用百分比格式化） */
    public static void setupPieChart(PieParams param) {
        if (param == null) return;

        // A null or empty entries list shows the placeholder, and showNoData returns quietly when
        // chart is null.
        if (CollectionUtils.isEmpty(param.entries)) {
            showNoData(param.chart);
            return;
        }

        param.chart.setExtraOffsets(10, 15f, 10, 15f);
        param.chart.setDrawHoleEnabled(true);
        param.chart.setHoleColor(Color.WHITE);
        param.chart.setDrawCenterText(true);

        // Building from String.valueOf uses the float's short decimal form rather than its exact
        // binary value. The total is then truncated, not rounded, to two decimals with trailing
        // zeros dropped: 12.345f gives "12.34", and 100f goes "100.0" → "100.00" → 1E+2, printed
        // as "100" by toPlainString.
        BigDecimal bd = new BigDecimal(String.valueOf(param.total));
        bd = bd.setScale(2, BigDecimal.ROUND_DOWN);
        bd = bd.stripTrailingZeros();
        String centerText = bd.toPlainString();
        // The hole shows that number large and bold above the label 总数.
        param.chart.setCenterText(buildTotalCenterText(centerText));

        param.chart.setHoleRadius(58f);
        // The transparent circle radius is larger than the hole radius, leaving a shaded ring
        // around the hole.
        param.chart.setTransparentCircleRadius(64f);
        param.chart.setTransparentCircleColor(Color.BLACK);
        param.chart.setTransparentCircleAlpha(25);
        param.chart.setRotationAngle(0);
        param.chart.setRotationEnabled(true);
        // Tapping does not highlight slices, while drag rotation stays on.
        param.chart.setHighlightPerTapEnabled(false);

        param.chart.getDescription().setEnabled(false);

        if (param.showLegend) {
            // Legend labels are built on new entries, so the caller's entries keep their original
            // labels. Each value and data object carries over unchanged.
            List<PieEntry> legendEntries = new ArrayList<>();
            for (PieEntry entry : param.entries) {
                // entry.getValue() is divided by total and printed with one decimal, then bracketed after
                // entry.getLabel(); e.g. 25 of 200 gives 【12.5%】.
                String percent = new DecimalFormat("0.0")
                        .format(entry.getValue() / param.total * 100);
                legendEntries.add(new PieEntry(entry.getValue(),
                        entry.getLabel() + "【" + percent + "%】", entry.getData()));
            }
            PieDataSet dataSet = new PieDataSet(legendEntries, "");

            Legend legend = param.chart.getLegend();
            legend.setEnabled(param.showLegend);
            if (param.showLegend) {
                legend.setHorizontalAlignment(param.legendHAlign);
                legend.setVerticalAlignment(param.legendVAlign);
                legend.setOrientation(Legend.LegendOrientation.VERTICAL);
                legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
                legend.setXOffset(param.legendXOffset);
                legend.setYOffset(param.legendYOffset);
                legend.setTextSize(11f);
            }

            // Slice labels and values are both hidden, so the legend and the center are the only
            // text.
            param.chart.setDrawEntryLabels(false);
            dataSet.setDrawValues(false);
            dataSet.setValueLineColor(Color.BLACK);
            // The colors are applied in entry order and repeat from the start when there are more
            // slices than colors.
            dataSet.setColors(param.colors);

            PieData pieData = new PieData(dataSet);
            param.chart.setData(pieData);
        } else {
            // Without a legend, the caller's entries are used directly with their labels
            // unchanged.
            PieDataSet dataSet = new PieDataSet(param.entries, "");
            param.chart.setUsePercentValues(param.usePercent);
            param.chart.getLegend().setEnabled(param.showLegend);
            // Leader-line settings apply only in percent mode. There, labels and values sit
            // outside the slices on lines colored like their slice.
            if (param.usePercent) {
                dataSet.setValueLinePart1Length(0.5f);
                dataSet.setValueLinePart2Length(1.2f);
                dataSet.setValueLinePart1OffsetPercentage(80f);
                dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                dataSet.setUsingSliceColorAsValueLineColor(true);
                dataSet.setSliceSpace(0f);
            }

            // Entry labels and values are drawn only in percent mode. With usePercent false, the
            // slices show no text at all.
            param.chart.setDrawEntryLabels(param.usePercent);
            param.chart.setEntryLabelColor(Color.parseColor("#333333"));
            param.chart.setEntryLabelTextSize(11f);
            dataSet.setDrawValues(param.usePercent);
            dataSet.setValueLineColor(Color.BLACK);
            dataSet.setColors(param.colors);

            PieData pieData = new PieData(dataSet);
            // PercentFormatter is bound to the chart so it can check whether the chart uses
            // percent values.
            pieData.setValueFormatter(new PercentFormatter(param.chart));
            pieData.setValueTextSize(12f);
            // valueColors sets the value text color per slice, repeating like colors.
            pieData.setValueTextColors(param.valueColors);
            param.chart.setData(pieData);
        }

        param.chart.invalidate();
    }

    /** 配置饼图（使用自定义值格式化器） */
    public static void setupPieChartWithFormatter(PieParams param,
                                                  ValueFormatter valueFormatter) {
        // Runs the same steps as setupPieChart. It differs only in the center label, 总人数, and in
        // formatting slice values with the caller's formatter.
        if (param == null) return;

        if (CollectionUtils.isEmpty(param.entries)) {
            showNoData(param.chart);
            return;
        }

        param.chart.setExtraOffsets(10, 15f, 10, 15f);
        param.chart.setDrawHoleEnabled(true);
        param.chart.setHoleColor(Color.WHITE);
        param.chart.setDrawCenterText(true);

        // Applies the same two-decimal truncation as setupPieChart, e.g. 7.0f shows as "7".
        BigDecimal bd = new BigDecimal(String.valueOf(param.total));
        bd = bd.setScale(2, BigDecimal.ROUND_DOWN);
        bd = bd.stripTrailingZeros();
        String centerText = bd.toPlainString();
        param.chart.setCenterText(buildCenterText(centerText, "总人数"));

        param.chart.setHoleRadius(58f);
        param.chart.setTransparentCircleRadius(64f);
        param.chart.setTransparentCircleColor(Color.BLACK);
        param.chart.setTransparentCircleAlpha(25);
        param.chart.setRotationAngle(0);
        param.chart.setRotationEnabled(true);
        param.chart.setHighlightPerTapEnabled(false);

        param.chart.getDescription().setEnabled(false);

        if (param.showLegend) {
            List<PieEntry> legendEntries = new ArrayList<>();
            for (PieEntry entry : param.entries) {
                // Legend percentages are computed as in setupPieChart, each with one decimal.
                String percent = new DecimalFormat("0.0")
                        .format(entry.getValue() / param.total * 100);
                legendEntries.add(new PieEntry(entry.getValue(),
                        entry.getLabel() + "【" + percent + "%】", entry.getData()));
            }
            PieDataSet dataSet = new PieDataSet(legendEntries, "");

            Legend legend = param.chart.getLegend();
            legend.setEnabled(param.showLegend);
            if (param.showLegend) {
                legend.setHorizontalAlignment(param.legendHAlign);
                legend.setVerticalAlignment(param.legendVAlign);
                legend.setOrientation(Legend.LegendOrientation.VERTICAL);
                legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
                legend.setXOffset(param.legendXOffset);
                legend.setYOffset(param.legendYOffset);
                legend.setTextSize(11f);
            }

            param.chart.setDrawEntryLabels(false);
            // valueFormatter is not applied in this branch, because values are hidden here.
            dataSet.setDrawValues(false);
            dataSet.setValueLineColor(Color.BLACK);
            dataSet.setColors(param.colors);

            PieData pieData = new PieData(dataSet);
            param.chart.setData(pieData);
        } else {
            PieDataSet dataSet = new PieDataSet(param.entries, "");
            param.chart.setUsePercentValues(param.usePercent);
            param.chart.getLegend().setEnabled(param.showLegend);
            if (param.usePercent) {
                dataSet.setValueLinePart1Length(0.5f);
                dataSet.setValueLinePart2Length(1.2f);
                dataSet.setValueLinePart1OffsetPercentage(80f);
                dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                dataSet.setUsingSliceColorAsValueLineColor(true);
                dataSet.setSliceSpace(0f);
            }

            param.chart.setDrawEntryLabels(param.usePercent);
            param.chart.setEntryLabelColor(Color.parseColor("#333333"));
            param.chart.setEntryLabelTextSize(11f);
            dataSet.setDrawValues(param.usePercent);
            dataSet.setValueLineColor(Color.BLACK);
            dataSet.setColors(param.colors);

            PieData pieData = new PieData(dataSet);
            // The caller's formatter takes the place of PercentFormatter. It receives percentages
            // when usePercent is true and raw slice values otherwise.
            pieData.setValueFormatter(valueFormatter);
            pieData.setValueTextSize(12f);
            pieData.setValueTextColors(param.valueColors);
            param.chart.setData(pieData);
        }

        param.chart.invalidate();
    }

    /** 构建饼图中心文本（数值 + 描述） */
    private static SpannableString buildCenterText(String value, String label) {
        // The label follows a newline, giving two lines. For example, "100" with 总数 gives
        // "100\n总数", with "100" at twice the size.
        SpannableString span = new SpannableString(value + "\n" + label);
        span.setSpan(new RelativeSizeSpan(2f), 0, value.length(), 0);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, value.length(), 0);
        // The second range starts at the newline and runs to the end, so the label is bold at
        // normal size.
        span.setSpan(new RelativeSizeSpan(1f), value.length(), span.length(), 0);
        span.setSpan(new StyleSpan(Typeface.BOLD), value.length(), span.length(), 0);
        return span;
    }

    /** 构建默认的"总数"中心文本 */
    private static SpannableString buildTotalCenterText(String value) {
        return buildCenterText(value, "总数");
    }

    /** 整改单状态显示文本："生成整改单" → "有整改单"，"未发整改单" → "无整改单" */
    public static String mapRectifyStatus(String status) {
        // status must not be null, since a switch on a null String throws NullPointerException.
        // Any value other than the two cases is returned as given.
        switch (status) {
            case "生成整改单":
                return "有整改单";
            case "未发整改单":
                return "无整改单";
            default:
                return status;
        }
    }
}
