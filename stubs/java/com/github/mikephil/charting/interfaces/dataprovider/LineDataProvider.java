// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves: what a line chart offers a fill formatter.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {
    float getYChartMax();

    float getYChartMin();

    LineData getLineData();
}
