/*
 * Collects bar and line data, axis bounds, formatters and a marker into one ChartConfig through a
 * chained builder. Setters only store values, so they can be called in any order before build.
 * build() then supplies an empty BarData when none was set, and pushes the bar colour and value
 * formatter onto each bar data set.
 */
package chart;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import app.charts.ChartConfig;

import java.util.List;

/**
 * Builds the settings of a bar + line trend chart: bars count on the left axis, lines (rates) on
 * the right axis.
 */
public class CombinedChartConfig {

    public static class Builder {
        private final ChartConfig config = new ChartConfig();
        /**
         * Boxed so that null means no colour was given, and the bar sets keep their own.
         */
        private Integer barColor;
        private ValueFormatter valueFormatter;

        public Builder setBarData(BarData barData) {
            config.barData = barData;
            return this;
        }

        public Builder setLineData(LineData lineData) {
            config.lineData = lineData;
            return this;
        }

        public Builder setBarColor(int color) {
            this.barColor = color;
            return this;
        }

        /** The x labels are given by the x formatter; the list only fixes how many there are. */
        public Builder setXAxisValues(List<String> xAxisValues) {
            return this;
        }

        public Builder setYLeftMax(float max) {
            config.leftAxisMax = max;
            return this;
        }

        public Builder setYRightMax(float max) {
            config.rightAxisMax = max;
            return this;
        }

        public Builder setYRightMin(float min) {
            config.rightAxisMin = min;
            return this;
        }

        public Builder setXFormatter(ValueFormatter formatter) {
            config.xAxisFormatter = formatter;
            return this;
        }

        /** Formats the bar values and the left (count) axis. */
        public Builder setValueFormatter(ValueFormatter formatter) {
            // Kept on the builder as well, because build applies it to each bar data set while the
            // config field only covers the left axis.
            this.valueFormatter = formatter;
            config.leftAxisFormatter = formatter;
            return this;
        }

        /** Formats the right (rate) axis. */
        public Builder setYFormatter(ValueFormatter formatter) {
            config.rightAxisFormatter = formatter;
            return this;
        }

        public Builder setMarkerView(MarkerView markerView) {
            config.marker = markerView;
            return this;
        }

        public ChartConfig build() {
            // Without this, the loop below would fail on a null BarData.
            if (config.barData == null) {
                config.barData = new BarData();
            }
            for (IBarDataSet set : config.barData.getDataSets()) {
                // Colour goes only to BarDataSet instances; other IBarDataSet kinds keep theirs.
                if (barColor != null && set instanceof com.github.mikephil.charting.data.BarDataSet) {
                    ((com.github.mikephil.charting.data.BarDataSet) set).setColor(barColor);
                }
                if (valueFormatter != null) {
                    set.setValueFormatter(valueFormatter);
                }
            }
            // Returns the builder's single config, so building twice gives the same object with
            // colour and formatter applied again.
            return config;
        }
    }
}
