// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves: the base chart view. It keeps its data, description, legend
// and marker, draws a "no data" text when empty, and highlights the entry nearest a tap (showing the marker).
// Subclasses draw the data plainly (no renderer pipeline).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Base chart view: it keeps the data, highlights and display options, and shows a centred no-data
 * text when the data is missing or has no entries. Otherwise it calls the subclass's drawChart and
 * then draws the marker at each highlighted entry that getPosition can place.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class Chart<T extends ChartData> extends View {
    protected T mData;
    protected String mNoDataText = "No chart data available.";
    protected int mNoDataTextColor = Color.rgb(247, 189, 51);
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected boolean mTouchEnabled = true;
    protected boolean mDragDecelerationEnabled = true;
    protected boolean mHighLightPerTapEnabled = true;
    protected IMarker mMarker;
    protected Highlight[] mIndicesToHighlight;
    protected float mExtraLeftOffset, mExtraTopOffset, mExtraRightOffset, mExtraBottomOffset;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(10 * density);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        if (mData != null) {
            calcMinMax();
        }
    }

    protected void calcMinMax() {
    }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        // This stub only stores the flag because it has no fling handling, while the library uses
        // it for momentum after a drag.
        mDragDecelerationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = left * density;
        mExtraTopOffset = top * density;
        mExtraRightOffset = right * density;
        mExtraBottomOffset = bottom * density;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public void highlightValue(Highlight high) {
        highlightValues(high == null ? null : new Highlight[]{high});
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    // Both animate methods only redraw at once, unlike the library, which animates over the given
    // duration.
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    /** Pixel position of an entry of the given data set, or null when the chart does not place entries. */
    protected float[] getPosition(Entry e, IDataSet set) {
        return null;
    }

    /** The highlight for the entry nearest a touch point, or null. */
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        // The library uses its highlighter here. This stub picks the placed entry with the
        // smallest horizontal distance plus a quarter of the vertical one: an entry 10 px left of
        // and 40 px above the tap scores 10 + 10 = 20.
        if (mData == null) {
            return null;
        }
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] pos = getPosition(e, set);
                if (pos == null) {
                    continue;
                }
                float dist = Math.abs(pos[0] - x) + Math.abs(pos[1] - y) / 4f;
                if (dist < bestDist) {
                    bestDist = dist;
                    best = new Highlight(e.getX(), e.getY(), s);
                    best.setDraw(pos[0], pos[1]);
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a tap release is handled here; the library also drags and zooms the chart through
        // this method.
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mHighLightPerTapEnabled) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            if (h == null || (mIndicesToHighlight != null && mIndicesToHighlight[0].getX() == h.getX()
                    && mIndicesToHighlight[0].getDataSetIndex() == h.getDataSetIndex())) {
                highlightValues(null);
            } else {
                highlightValue(h);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() <= 0) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                mTextPaint.setColor(mNoDataTextColor);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        drawChart(canvas);
        drawMarkers(canvas);
    }

    protected abstract void drawChart(Canvas canvas);

    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || mIndicesToHighlight == null) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            IDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() == h.getX()) {
                    float[] pos = getPosition(e, set);
                    if (pos != null) {
                        mMarker.refreshContent(e, h);
                        mMarker.draw(canvas, pos[0], pos[1]);
                    }
                    break;
                }
            }
        }
    }

    /** The text a data set shows for an entry's value. */
    protected String valueText(IDataSet set, Entry e) {
        com.github.mikephil.charting.formatter.ValueFormatter f = set.getValueFormatter();
        if (f == null) {
            float v = e.getY();
            return v == (long) v ? String.valueOf((long) v) : String.valueOf(v);
        }
        if (e instanceof com.github.mikephil.charting.data.BarEntry) {
            return f.getBarLabel((com.github.mikephil.charting.data.BarEntry) e);
        }
        if (e instanceof com.github.mikephil.charting.data.PieEntry) {
            return f.getPieLabel(e.getY(), (com.github.mikephil.charting.data.PieEntry) e);
        }
        return f.getPointLabel(e);
    }
}
