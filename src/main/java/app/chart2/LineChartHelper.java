/*
 * Builds a line data set from a ChartConfig, putting one point per group at x equal to its index
 * and attaching matching extras as point data. Null groups and counts become zero, as in
 * BarChartHelper. Label, axis, value colour and line width come from the config, while colour,
 * fill and value labels are fixed here.
 */
package app.chart2;

import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;

import app.charts.ChartConfig;
import app.chart.DataHolder;
import app.chart.GroupCount;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.data.LineDataSet;

public class LineChartHelper {

    public static LineDataSet createLineDataSet(ChartConfig chartData) {
        // A null config or an empty group list yields null, so callers must null-check.
        if ((chartData == null) || CollectionUtils.isEmpty(chartData.groups)) {
            return null;
        }

        // A single entry has no segment to draw, so its dot is the only visible mark of it.
        boolean enabledCirclesDot = (chartData.groups.size() == 1); //仅有一个点时显示数据点

        List<Entry> entries = new ArrayList<>();
        for (int i = 0, size = chartData.groups.size(); i < size; i++) {

            GroupCount group = chartData.groups.get(i);
            DataHolder extraData = null;
            // Extras may be null or shorter than groups, and points past their end carry null
            // data.
            if (chartData.extras != null && chartData.extras.size() > i) {
                extraData = chartData.extras.get(i);
            }

            float groupCount = 0;
            if ((group != null) && (group.count != null)) {
                groupCount = group.count;
            }

            entries.add(new Entry(i, groupCount, (extraData == null) ? null : extraData.data));
        }

        LineDataSet dataSet = new LineDataSet(entries, chartData.label);

        // The line colour is fixed here and is not taken from chartData.
        dataSet.setColor(Color.parseColor("#805c58f9"));

        dataSet.setAxisDependency(chartData.axisDependency);

        dataSet.setValueTextColor(chartData.valueTextColor);

        dataSet.setDrawFilled(false);
        dataSet.setLineWidth(chartData.lineWidth);
        dataSet.setDrawCircles(enabledCirclesDot);

        dataSet.setDrawValues(false);

        return dataSet;
    }
}
