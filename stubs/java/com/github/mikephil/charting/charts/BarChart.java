// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves: a bar chart: each entry is drawn as a bar from zero to its
// value, with its value text above (or inside) the bar when enabled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Fills one rectangle per entry of each visible set, from zero to its y value, and writes the
 * value above or just inside the bar's top.
 */
public class BarChart extends BarLineChartBase<BarData> {
    protected boolean mDrawValueAboveBar = true;
    protected boolean mDrawBarShadow = false;
    protected boolean mFitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    /**
     * Only stored: no shadow is drawn, unlike the library, which paints one behind each bar.
     */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    /** The rectangle of a bar in pixels. */
    protected RectF barRect(BarEntry e, IBarDataSet set, float barWidth) {
        float[] a = toPixel(e.getX() - barWidth / 2f, Math.max(e.getY(), 0f), set.getAxisDependency());
        float[] b = toPixel(e.getX() + barWidth / 2f, Math.min(e.getY(), 0f), set.getAxisDependency());
        return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }

    @Override
    protected void drawData(Canvas canvas) {
        drawBars(canvas, mData);
    }

    void drawBars(Canvas canvas, BarData data) {
        if (data == null) {
            return;
        }
        for (IBarDataSet set : data.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF r = barRect(e, set, data.getBarWidth());
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(r, mPaint);
                if (set.isDrawValuesEnabled()) {
                    mTextPaint.setColor(set.getValueTextColor(i));
                    mTextPaint.setTextSize(set.getValueTextSize() * density);
                    drawBarValue(canvas, valueText(set, e), r);
                }
            }
        }
    }

    protected void drawBarValue(Canvas canvas, String text, RectF r) {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float y = mDrawValueAboveBar ? r.top - 4 * density : r.top + mTextPaint.getTextSize() + 2 * density;
        canvas.drawText(text, r.centerX(), y, mTextPaint);
    }
}
