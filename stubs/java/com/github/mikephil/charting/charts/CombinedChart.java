// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves: a chart drawing bars and lines together.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import android.graphics.Path;

/**
 * Draws bar data first, then line data, through toPixel in the shared plot area.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> {
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawBarShadow = false;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    /**
     * Only bars and lines are drawn here. Values, bar shadows and the other combined data kinds
     * that the library renders are left out, and the two setters above have no effect.
     */
    @Override
    protected void drawData(Canvas canvas) {
        BarData bars = mData.getBarData();
        if (bars != null) {
            for (IBarDataSet set : bars.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    float w = bars.getBarWidth() / 2f;
                    float[] a = toPixel(e.getX() - w, Math.max(e.getY(), 0f), set.getAxisDependency());
                    float[] b = toPixel(e.getX() + w, Math.min(e.getY(), 0f), set.getAxisDependency());
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getColor(i));
                    canvas.drawRect(new RectF(a[0], a[1], b[0], b[1]), mPaint);
                }
            }
        }
        LineData lines = mData.getLineData();
        if (lines != null) {
            for (ILineDataSet set : lines.getDataSets()) {
                Path path = new Path();
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float[] p = toPixel(e.getX(), e.getY(), set.getAxisDependency());
                    if (i == 0) {
                        path.moveTo(p[0], p[1]);
                    } else {
                        path.lineTo(p[0], p[1]);
                    }
                }
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(set.getLineWidth() * density);
                mPaint.setColor(set.getColor());
                canvas.drawPath(path, mPaint);
            }
        }
    }
}
