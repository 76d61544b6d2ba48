/*
 * Picks the y value where a line chart's fill area ends for one data set. It returns zero when the
 * set spans zero, and otherwise a chart bound or zero, chosen from the signs of the set and of all
 * the chart's data.
 */
package app.chart.format;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

public class LineFillFormatter implements FillFormatter {

    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        float fillMin;
        float chartMaxY = dataProvider.getYChartMax();
        float chartMinY = dataProvider.getYChartMin();

        LineData data = dataProvider.getLineData();

        if (dataSet.getYMax() > 0 && dataSet.getYMin() < 0) {
            fillMin = 0f;
        } else {

            float max, min;

            if (data.getYMax() > 0)
                max = 0f;
            else
                max = chartMaxY;

            if (data.getYMin() < 0)
                min = 0f;
            else
                min = chartMinY;

            // Example: a set with yMin 2, in data whose min is 1, gets chartMinY and fills down to
            // the chart bottom. A negative-only set, in data whose max is positive, gets max = 0.
            fillMin = dataSet.getYMin() >= 0f ? min : max;
        }

        return fillMin;
    }
}
