// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves: the base of charts with an x axis and two y axes. It
// works out the axis ranges from the data (or the axes' own minimum/maximum), maps values to pixels and draws
// grid lines, axis lines and labels; subclasses draw their bars or lines with drawData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Each drawChart recomputes the axis ranges from the data, then the fixed margins, then draws
 * background, axes and the subclass's data, all mapped onto the content rectangle through toPixel.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BarLineChartBase<T extends ChartData> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mDrawGridBackground = false;
    protected float cLeft, cTop, cRight, cBottom;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    // These drag, scale, pinch and double-tap flags are only stored; nothing here handles touch,
    // so unlike the library the chart does not pan or zoom.
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Half a bar of room on both ends of the x axis when the chart holds bars. */
    protected boolean hasBars() {
        for (Object set : mData.getDataSets()) {
            if (set instanceof IBarDataSet) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void calcMinMax() {
        // A fixed half unit pads both x ends whenever a bar set is present, ignoring bar width and
        // setFitBars; the library pads by half the bar width only when fit bars is on.
        float pad = hasBars() ? 0.5f : 0f;
        mXAxis.calculate(mData.getXMin() - pad, mData.getXMax() + pad);
        calcAxis(mAxisLeft, YAxis.AxisDependency.LEFT);
        calcAxis(mAxisRight, YAxis.AxisDependency.RIGHT);
    }

    private void calcAxis(YAxis axis, YAxis.AxisDependency dep) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        boolean any = false;
        for (Object o : mData.getDataSets()) {
            IDataSet set = (IDataSet) o;
            if (set.getAxisDependency() == dep && set.getEntryCount() > 0) {
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
                any = true;
            }
        }
        if (!any) {
            min = mData.getYMin();
            max = mData.getYMax();
        }
        if (hasBars()) {
            min = Math.min(min, 0f);
            max = Math.max(max, 0f);
        }
        axis.calculate(min, max);
    }

    protected void computeContentRect() {
        // Margins are fixed sizes, not measured from the label text as in the library.
        float label = 28 * density;
        cLeft = getPaddingLeft() + mExtraLeftOffset + (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() ? label : 4 * density);
        cRight = getWidth() - getPaddingRight() - mExtraRightOffset - (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled() ? label : 4 * density);
        float xLabel = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? 16 * density : 4 * density;
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        cTop = getPaddingTop() + mExtraTopOffset + (top ? xLabel : 8 * density);
        cBottom = getHeight() - getPaddingBottom() - mExtraBottomOffset - (top && mXAxis.getPosition() != XAxis.XAxisPosition.BOTH_SIDED ? 8 * density : xLabel);
    }

    protected float range(AxisBase axis) {
        float r = axis.getAxisMaximum() - axis.getAxisMinimum();
        return r == 0f ? 1f : r;
    }

    /** Pixel position of a value pair (x along the x axis, y along the given y axis). */
    protected float[] toPixel(float x, float y, YAxis.AxisDependency dep) {
        YAxis axis = getAxis(dep);
        float px = cLeft + (x - mXAxis.getAxisMinimum()) / range(mXAxis) * (cRight - cLeft);
        float py = cBottom - (y - axis.getAxisMinimum()) / range(axis) * (cBottom - cTop);
        return new float[]{px, py};
    }

    @Override
    protected float[] getPosition(Entry e, IDataSet set) {
        return toPixel(e.getX(), e.getY(), set.getAxisDependency());
    }

    @Override
    protected void drawChart(Canvas canvas) {
        calcMinMax();
        computeContentRect();
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(cLeft, cTop, cRight, cBottom, mPaint);
        }
        drawAxes(canvas);
        drawData(canvas);
    }

    protected abstract void drawData(Canvas canvas);

    /** Values where the axis gets a label (and a grid line). */
    protected float[] axisSteps(AxisBase axis, boolean integral) {
        // Labels are spread evenly from minimum to maximum (whole numbers for x), not at the
        // library's rounded intervals.
        int count = Math.max(2, axis.getLabelCount());
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        if (integral) {
            float from = (float) Math.ceil(min);
            float to = (float) Math.floor(max);
            int n = (int) (to - from) + 1;
            if (n <= 0) {
                return new float[0];
            }
            int step = Math.max(1, (int) Math.ceil(n / (float) count));
            float[] out = new float[(n + step - 1) / step];
            for (int i = 0; i < out.length; i++) {
                out[i] = from + i * step;
            }
            return out;
        }
        float[] out = new float[count];
        for (int i = 0; i < count; i++) {
            out[i] = min + (max - min) * i / (count - 1);
        }
        return out;
    }

    protected void drawAxes(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mTextPaint.setColor(Color.DKGRAY);
        if (mXAxis.isEnabled()) {
            mTextPaint.setTextSize(mXAxis.getTextSize() * density);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // Only TOP puts x labels above; BOTH_SIDED gets them only below here, while the
            // library draws them on both edges.
            boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
            for (float v : axisSteps(mXAxis, true)) {
                float px = toPixel(v, 0, YAxis.AxisDependency.LEFT)[0];
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(px, cTop, px, cBottom, mPaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    canvas.drawText(mXAxis.getFormattedLabel(v), px, top ? cTop - 4 * density : cBottom + 12 * density, mTextPaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(Color.GRAY);
                float y = top ? cTop : cBottom;
                canvas.drawLine(cLeft, y, cRight, y, mPaint);
            }
        }
        drawYAxis(canvas, mAxisLeft, cLeft, Paint.Align.RIGHT, -4 * density);
        drawYAxis(canvas, mAxisRight, cRight, Paint.Align.LEFT, 4 * density);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align, float textOffset) {
        if (!axis.isEnabled()) {
            return;
        }
        mTextPaint.setTextSize(axis.getTextSize() * density);
        mTextPaint.setTextAlign(align);
        for (float v : axisSteps(axis, false)) {
            float py = toPixel(0, v, axis.getAxisDependency())[1];
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(cLeft, py, cRight, py, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getFormattedLabel(v), x + textOffset, py + 4 * density, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(x, cTop, x, cBottom, mPaint);
        }
    }
}
