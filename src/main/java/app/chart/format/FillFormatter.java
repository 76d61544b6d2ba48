package app.chart.format;

import chart.dataset.ChartDataSet;
import chart.provider.BubbleChartProvider;

/**
 * Strategy for where a line chart's fill area ends; implementations return a y value.
 */
public interface FillFormatter {

    /**
     * Returns the location of the filled polygon's plane.
     *
     * @param dataSet      the data set that is currently drawn
     * @param dataProvider the provider of the chart's data
     * @return the y position the fill ends at
     */
    float getFillLinePosition(ChartDataSet dataSet, BubbleChartProvider dataProvider);
}
