package app.chart.format;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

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
    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
