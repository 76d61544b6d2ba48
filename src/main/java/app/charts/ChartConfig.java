package app.charts;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;

import app.chart.DataHolder;
import app.chart.GroupCount;

import java.util.List;

/**
 * What a trend chart shows: the line's points (groups, with an extra per point), the combined
 * chart's bar and line data, the axes' ranges and formatters, and the marker.
 */
public class ChartConfig {

    /** 折线的点 */
    public List<GroupCount> groups;
    /** 每个点附带的数据，按序号对应 */
    public List<DataHolder> extras;
    public String label;
    public YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    public int valueTextColor;
    public float lineWidth = 1f;

    public LineData lineData;
    public BarData barData;
    public MarkerView marker;

    public ValueFormatter xAxisFormatter;
    public ValueFormatter leftAxisFormatter;
    public ValueFormatter rightAxisFormatter;
    public float leftAxisMin;
    public float leftAxisMax;
    public float rightAxisMin;
    public float rightAxisMax;
}
