/*
 * Applies a fixed display setup to a combined line-and-bar chart from a ChartConfig. It merges the
 * two data sets, configures the bottom X axis and both Y axes, and turns off the legend, the
 * description and every zoom gesture. It also attaches an optional marker and widens the viewport
 * in proportion to the bar count. The axis helpers run after the data is set, and the viewport
 * scale is applied last.
 */
package chart;

import android.graphics.Matrix;

import com.github.mikephil.charting.charts.CombinedChart;

import app.charts.ChartConfig;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;

import com.github.mikephil.charting.data.CombinedData;

/**
 * 趋势图Chart默认显示设置
 */
public class ChartConfigurer {

    /**
     * 设置马上显示的趋势图属性
     *
     * @param mCombinedChart 图表
     * @param chartData      Xy轴参数
     * @param xLabelCount    显示labelCount个label
     */
    public static void setupChart(CombinedChart mCombinedChart, final ChartConfig chartData,
                                  final int xLabelCount) {
        // x,y轴数据赋值.
        CombinedData data = new CombinedData();
        // Line data and bar data share one CombinedData, so both draw in the same chart.
        data.setData(chartData.lineData);
        data.setData(chartData.barData);
        // chart的数据
        mCombinedChart.setData(data);
        // 设置x,y轴属性
        setupXAxis(mCombinedChart, chartData, xLabelCount);
        setupLeftAxis(mCombinedChart, chartData);
        setupRightAxis(mCombinedChart, chartData);

        // 去掉图例、描述性文字、背景色
        mCombinedChart.getLegend().setEnabled(false);
        mCombinedChart.getDescription().setEnabled(false);
        mCombinedChart.setDrawGridBackground(false);
        mCombinedChart.setDrawBarShadow(false);

        // 设置触摸属性
        mCombinedChart.setTouchEnabled(true);
        mCombinedChart.setDragEnabled(false);
        mCombinedChart.setScaleEnabled(false);
        mCombinedChart.setScaleXEnabled(false);
        mCombinedChart.setScaleYEnabled(false);
        mCombinedChart.setPinchZoom(false);
        mCombinedChart.setDoubleTapToZoomEnabled(false);
        mCombinedChart.setDragDecelerationEnabled(true);

        // 设置点击趋势图上的点的弹窗.
        mCombinedChart.highlightValues(null);
        MarkerView marker = chartData.marker;
        if (marker != null) {
            marker.setChartView(mCombinedChart);
            mCombinedChart.setMarker(chartData.marker);
        }

        // 按数据条数横向放大图表
        int dataCount = chartData.barData.getEntryCount();

        // Horizontal zoom grows with the bar count. For example, 24 bars give 24 × 5/60 = 2, so
        // half the range shows at once; fewer than 12 bars give a factor below 1.
        float s = dataCount * (5f / 60);
        // refresh installs this scale matrix on the viewport, and its last argument makes the
        // chart redraw.
        final Matrix matrix = new Matrix();
        matrix.postScale(s, 1f);
        // 刷新图表
        mCombinedChart.getViewPortHandler()
                .refresh(matrix, mCombinedChart, true);
    }

    /**
     * 设置X轴的内容
     *
     * @param combinedChart 图表
     * @param chartData     数据
     * @param xLabelCount   显示labelCount个label
     */
    public static void setupXAxis(final CombinedChart combinedChart, final ChartConfig chartData, int xLabelCount) {
        final XAxis xAxis = combinedChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setValueFormatter(chartData.xAxisFormatter);
        // The X range runs from -1 to xLabelCount, leaving one empty slot before the first entry.
        // At most six labels are drawn: xLabelCount 3 gives 4 labels, and 10 gives 6.
        xAxis.setAxisMinimum(-1);
        xAxis.setAxisMaximum(xLabelCount);
        xAxis.setLabelCount(Math.min(xLabelCount + 1, 6)); // displaying labelCount labels
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
    }

    /**
     * 设置RightY轴的数据
     *
     * @param combinedChart 图表
     * @param chartData     数据
     */
    public static void setupRightAxis(final CombinedChart combinedChart, final ChartConfig chartData) {
        final com.github.mikephil.charting.components.YAxis rightAxis = combinedChart.getAxisRight();
        // 设置右边Y显示
        rightAxis.setValueFormatter(chartData.rightAxisFormatter);
        rightAxis.setAxisMinimum(chartData.rightAxisMin);
        // The axis top is one unit above rightAxisMax; for example, a maximum of 100 gives 101.
        rightAxis.setAxisMaximum(chartData.rightAxisMax + 1.0f);
        rightAxis.setDrawGridLines(true);
    }

    /**
     * 设置LeftY轴的数据
     *
     * @param combinedChart 图表
     * @param chartData     数据
     */
    public static void setupLeftAxis(final CombinedChart combinedChart, final ChartConfig chartData) {
        final com.github.mikephil.charting.components.YAxis leftAxis = combinedChart.getAxisLeft();
        leftAxis.setValueFormatter(chartData.leftAxisFormatter);
        leftAxis.setAxisMinimum(chartData.leftAxisMin);
        // As on the right axis, the top is one unit above the configured maximum.
        leftAxis.setAxisMaximum(chartData.leftAxisMax + 1.0f);
        leftAxis.setDrawGridLines(true);
    }
}
