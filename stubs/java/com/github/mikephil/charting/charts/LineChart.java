// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves: a line chart: each data set is drawn as a polyline, with
// its fill, circles and values when enabled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set as a straight polyline with an optional clipped fill, then its circles and
 * value texts.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) {
            drawLineDataSet(canvas, set);
        }
    }

    void drawLineDataSet(Canvas canvas, ILineDataSet set) {
        if (!set.isVisible() || set.getEntryCount() == 0) {
            return;
        }
        Path line = new Path();
        float firstX = 0, lastX = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float[] p = getPosition(e, set);
            if (i == 0) {
                line.moveTo(p[0], p[1]);
                firstX = p[0];
            } else {
                line.lineTo(p[0], p[1]);
            }
            lastX = p[0];
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(lastX, cBottom);
            fill.lineTo(firstX, cBottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            int save = canvas.save();
            canvas.clipPath(fill);
            if (drawable != null) {
                drawable.setBounds((int) cLeft, (int) cTop, (int) cRight, (int) cBottom);
                drawable.draw(canvas);
            } else {
                canvas.drawColor(set.getFillColor());
            }
            canvas.restoreToCount(save);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(set.getLineWidth() * density);
        mPaint.setColor(set.getColor());
        canvas.drawPath(line, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float[] p = getPosition(e, set);
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getColor(i));
                canvas.drawCircle(p[0], p[1], 3 * density, mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                mTextPaint.setColor(set.getValueTextColor(i));
                mTextPaint.setTextSize(set.getValueTextSize() * density);
                canvas.drawText(valueText(set, e), p[0], p[1] - 5 * density, mTextPaint);
            }
        }
    }
}
