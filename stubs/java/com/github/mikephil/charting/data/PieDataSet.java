// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves: the slices of a pie chart and how their value labels sit.
// The one-letter methods are the names the project calls: g1 = setSliceSpace,
// h1 = setUsingSliceColorAsValueLineColor, i1 = setValueLinePart1Length, j1 = setValueLinePart1OffsetPercentage,
// k1 = setValueLinePart2Length, l1 = setXValuePosition, m1 = setYValuePosition.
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
        mSliceSpace = Math.max(0f, Math.min(20f, spaceDp));
    }

    public void g1(float spaceDp) {
        setSliceSpace(spaceDp);
    }

    public void setUsingSliceColorAsValueLineColor(boolean value) {
        mUsingSliceColorAsValueLineColor = value;
    }

    public void h1(boolean value) {
        setUsingSliceColorAsValueLineColor(value);
    }

    public boolean isUsingSliceColorAsValueLineColor() {
        return mUsingSliceColorAsValueLineColor;
    }

    public void setValueLinePart1Length(float value) {
        mValueLinePart1Length = value;
    }

    public void i1(float value) {
        setValueLinePart1Length(value);
    }

    public void setValueLinePart1OffsetPercentage(float value) {
        mValueLinePart1OffsetPercentage = value;
    }

    public void j1(float value) {
        setValueLinePart1OffsetPercentage(value);
    }

    public void setValueLinePart2Length(float value) {
        mValueLinePart2Length = value;
    }

    public void k1(float value) {
        setValueLinePart2Length(value);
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

    public void l1(ValuePosition position) {
        setXValuePosition(position);
    }

    public ValuePosition getYValuePosition() {
        return mYValuePosition;
    }

    public void setYValuePosition(ValuePosition position) {
        mYValuePosition = position;
    }

    public void m1(ValuePosition position) {
        setYValuePosition(position);
    }
}
