// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves: what a chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    List<T> getValues();

    String getLabel();

    int getColor();

    int getColor(int index);

    List<Integer> getColors();

    int getValueTextColor(int index);

    float getValueTextSize();

    boolean isDrawValuesEnabled();

    boolean isVisible();

    YAxis.AxisDependency getAxisDependency();

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter f);

    void setValueTextColor(int color);

    void setValueTextColors(List<Integer> colors);

    void setValueTextSize(float size);

    void setDrawValues(boolean enabled);

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();
}
