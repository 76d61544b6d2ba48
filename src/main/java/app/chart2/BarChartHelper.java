/*
 * Turns a list of group counts into an MPAndroidChart bar data set. Each list position becomes one
 * bar, with the matching entry of an optional extra list attached as that bar's data, and the set
 * is bound to the left Y axis.
 */
package app.chart2;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.components.YAxis;

import app.chart.DataHolder;
import app.chart.GroupCount;
import util.CollectionUtils;
import com.github.mikephil.charting.data.BarDataSet;

/**
 * BarChart帮助类
 */
public class BarChartHelper {

    /**
     * 创建柱状图表的数据集
     *
     * @param dataList 原始数据
     * @param label 数据集标签
     * @param valueTextColor 数值显示颜色
     * @param extraList 额外数据集
     * @return 柱状图表的数据集
     */
    public static BarDataSet createBarDataSet(List<GroupCount> dataList, String label, int valueTextColor, ArrayList<DataHolder> extraList) {
        // An empty group list yields null, not an empty data set, so callers must handle a null
        // result.
        if (CollectionUtils.isEmpty(dataList)) {
            return null;
        }

        List<BarEntry> entries = new ArrayList<BarEntry>();
        for (int i = 0, size = dataList.size(); i < size; i++) {

            GroupCount chartGroup = dataList.get(i);
            DataHolder dataHolder = null;
            // extraList may be null or shorter than dataList, and bars past its end carry null
            // data.
            if ((extraList != null) && (extraList.size() > i)) {
                dataHolder = extraList.get(i);
            }

            // A null group or null count becomes a zero-height bar, so bar x positions always
            // match list indices: the third group sits at x = 2.
            float groupCount = 0;
            if ((chartGroup != null) && (chartGroup.count != null)) {
                groupCount = chartGroup.count;
            }

            entries.add(new BarEntry(i, groupCount, (dataHolder == null) ? null : dataHolder.data));
        }

        BarDataSet dataSet = new BarDataSet(entries, label);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setValueTextColor(valueTextColor);

        return dataSet;
    }

}
