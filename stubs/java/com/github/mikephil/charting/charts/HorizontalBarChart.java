// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves: a bar chart lying on its side: x values run down the
// chart and bars grow to the right.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float[] toPixel(float x, float y, YAxis.AxisDependency dep) {
        YAxis axis = getAxis(dep);
        float px = cLeft + (y - axis.getAxisMinimum()) / range(axis) * (cRight - cLeft);
        float py = cTop + (x - mXAxis.getAxisMinimum()) / range(mXAxis) * (cBottom - cTop);
        return new float[]{px, py};
    }

    @Override
    protected void drawAxes(Canvas canvas) {
        // Labels of the x axis sit left of the bars; value axes are left out of this plain drawing.
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mTextPaint.setColor(android.graphics.Color.DKGRAY);
        mTextPaint.setTextSize(mXAxis.getTextSize() * density);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (float v : axisSteps(mXAxis, true)) {
            float py = toPixel(v, 0, YAxis.AxisDependency.LEFT)[1];
            canvas.drawText(mXAxis.getFormattedLabel(v), cLeft - 4 * density, py + 4 * density, mTextPaint);
        }
    }

    @Override
    protected void drawBarValue(Canvas canvas, String text, RectF r) {
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float x = mDrawValueAboveBar ? r.right + 4 * density : r.left + 2 * density;
        canvas.drawText(text, x, r.centerY() + mTextPaint.getTextSize() / 3f, mTextPaint);
    }
}
