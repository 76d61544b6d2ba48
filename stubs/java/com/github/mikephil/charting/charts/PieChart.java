// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves: a pie chart: slices in their colours, a hole with centre
// text, entry labels and values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/**
 * Lays slices clockwise from the rotation angle, each sweeping its share of the y-value sum. It
 * covers the centre with a translucent circle and the hole, then writes each slice's value and
 * label at the slice's middle angle. getPosition repeats the same angle walk so that taps and
 * markers find a slice.
 */
public class PieChart extends PieRadarChartBase<PieData> {
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private boolean mUsePercentValues = false;
    private boolean mDrawEntryLabels = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    private RectF circleBox() {
        float l = getPaddingLeft() + mExtraLeftOffset;
        float t = getPaddingTop() + mExtraTopOffset;
        float r = getWidth() - getPaddingRight() - mExtraRightOffset;
        float b = getHeight() - getPaddingBottom() - mExtraBottomOffset;
        float size = Math.min(r - l, b - t);
        float cx = (l + r) / 2f;
        float cy = (t + b) / 2f;
        return new RectF(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
    }

    @Override
    protected float[] getPosition(Entry e, IDataSet set) {
        RectF box = circleBox();
        float total = mData.getYValueSum();
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            float sweep = total == 0 ? 0 : entry.getY() / total * 360f;
            if (entry == e) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float radius = box.width() / 2f * 0.75f;
                return new float[]{(float) (box.centerX() + radius * Math.cos(mid)), (float) (box.centerY() + radius * Math.sin(mid))};
            }
            angle += sweep;
        }
        return null;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        IPieDataSet set = mData.getDataSet();
        if (set == null) {
            return;
        }
        RectF box = circleBox();
        float total = mData.getYValueSum();
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = total == 0 ? 0 : e.getY() / total * 360f;
            mPaint.setColor(set.getColor(i));
            // Highlighted slices are not shifted outward and no slice spacing is drawn, unlike the
            // library.
            canvas.drawArc(box, angle, sweep, true, mPaint);
            angle += sweep;
        }
        float cx = box.centerX();
        float cy = box.centerY();
        float radius = box.width() / 2f;
        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadiusPercent / 100f, mPaint);
            mPaint.setAlpha(255);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius * mHoleRadiusPercent / 100f, mPaint);
        }
        angle = mRotationAngle;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = total == 0 ? 0 : e.getY() / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float r = radius * (mDrawHole ? (1f + mHoleRadiusPercent / 100f) / 2f : 0.65f);
            float x = (float) (cx + r * Math.cos(mid));
            float y = (float) (cy + r * Math.sin(mid));
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues && total != 0 ? e.getY() / total * 100f : e.getY();
                String text = set.getValueFormatter() != null ? set.getValueFormatter().getPieLabel(value, e) : String.valueOf(value);
                mTextPaint.setColor(set.getValueTextColor(i));
                mTextPaint.setTextSize(set.getValueTextSize() * density);
                canvas.drawText(text, x, y, mTextPaint);
            }
            if (mDrawEntryLabels && e.getLabel() != null) {
                mTextPaint.setColor(mEntryLabelColor);
                mTextPaint.setTextSize(mEntryLabelTextSize * density);
                canvas.drawText(e.getLabel(), x, y + mTextPaint.getTextSize(), mTextPaint);
            }
            angle += sweep;
        }
        if (mDrawHole && mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(12 * density);
            String[] lines = mCenterText.toString().split("\n");
            float lineHeight = mTextPaint.getTextSize() * 1.2f;
            float y = cy - lineHeight * (lines.length - 1) / 2f + mTextPaint.getTextSize() / 3f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mTextPaint);
                y += lineHeight;
            }
        }
    }
}
