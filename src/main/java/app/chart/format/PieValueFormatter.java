/*
 * Formats pie chart values with one decimal place and digit grouping. A " %" suffix is added to
 * slice labels only when a chart is linked and uses percent values.
 */
package app.chart.format;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class PieValueFormatter extends ValueFormatter {

    private PieChart chart;
    /**
     * With comma grouping, 1234.56 becomes "1,234.6" and 0.04 becomes "0.0"; the separator follows
     * the default locale.
     */
    public DecimalFormat valueFormat = new DecimalFormat("###,###,##0.0");

    public PieValueFormatter() {

    }

    public PieValueFormatter(PieChart chart) {
        this();
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        // Always appends the suffix; getPieLabel decides whether to route a value here or format
        // it bare.
        return valueFormat.format(value) + " %";
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        // The percent suffix is added only when a chart is set and its isUsePercentValuesEnabled() returns true.
        if (chart != null && chart.isUsePercentValuesEnabled()) {
            return getFormattedValue(value);
        }
        // Without a linked chart, the constructor with no arguments leaves chart null, so labels
        // take this path.
        return valueFormat.format(value);
    }
}
