// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves: the slices of a pie chart and how their value labels sit.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float mSliceSpace = 0f;
    private boolean mUsingSliceColorAsValueLineColor = false;
    private float mValueLinePart1Length = 0.3f;
    private float mValueLinePart2Length = 0.4f;
    private float mValueLinePart1OffsetPercentage = 75f;
    private int mValueLineColor = 0xff000000;
    private ValuePosition mXValuePosition = ValuePosition.INSIDE_SLICE;
    private ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setSliceSpace(float spaceDp) {
        // Keeps the clamped value in dp; the library converts it to pixels.
        mSliceSpace = Math.max(0f, Math.min(20f, spaceDp));
    }

    public void setUsingSliceColorAsValueLineColor(boolean value) {
        mUsingSliceColorAsValueLineColor = value;
    }

    public boolean isUsingSliceColorAsValueLineColor() {
        return mUsingSliceColorAsValueLineColor;
    }

    public void setValueLinePart1Length(float value) {
        mValueLinePart1Length = value;
    }

    public void setValueLinePart1OffsetPercentage(float value) {
        mValueLinePart1OffsetPercentage = value;
    }

    public void setValueLinePart2Length(float value) {
        mValueLinePart2Length = value;
    }

    public void setValueLineColor(int color) {
        mValueLineColor = color;
    }

    public float getValueLinePart1Length() {
        return mValueLinePart1Length;
    }

    public float getValueLinePart2Length() {
        return mValueLinePart2Length;
    }

    public float getValueLinePart1OffsetPercentage() {
        return mValueLinePart1OffsetPercentage;
    }

    public ValuePosition getXValuePosition() {
        return mXValuePosition;
    }

    public void setXValuePosition(ValuePosition position) {
        mXValuePosition = position;
    }

    public ValuePosition getYValuePosition() {
        return mYValuePosition;
    }

    public void setYValuePosition(ValuePosition position) {
        mYValuePosition = position;
    }

}
