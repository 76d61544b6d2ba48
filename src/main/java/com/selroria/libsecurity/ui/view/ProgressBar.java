/*
 * Draws a rounded horizontal progress bar: a full-width track with a translucent fill whose length
 * follows a 0 to 100 progress value. Measuring sets the size, then rebuilds both paints and caches
 * the measured width and height that drawing reads. Setting the progress hides the view at exactly
 * 100 and asks for a redraw.
 */
package com.selroria.libsecurity.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBar extends View {

    public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Default size in dp, used only when the parent passes an AT_MOST limit.
     */
    private static final int DEFAULT_HEIGHT = 6;
    private static final int DEFAULT_WIDTH = 258;
    private Paint mBgPaint;
    private Paint mBarPaint;
    private RectF mBgRectF;
    private RectF mBarRectF;
    private int mProgress = 0;
    private int mViewHeight;
    private int mViewWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        int ms = MeasureSpec.getMode(heightMeasureSpec);
        int hs = MeasureSpec.getSize(heightMeasureSpec);
        switch (ms) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
                height = hs;
                break;
            // The limit's size is ignored here; for example, 6 dp at density 3.0 gives 18 px.
            case MeasureSpec.AT_MOST:
                height = dp2px(DEFAULT_HEIGHT);
                break;
        }

        int width = 0;
        ms = MeasureSpec.getMode(widthMeasureSpec);
        hs = MeasureSpec.getSize(widthMeasureSpec);
        switch (ms) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
                width = hs;
                break;
            case MeasureSpec.AT_MOST:
                width = dp2px(DEFAULT_WIDTH);
                break;
        }
        setMeasuredDimension(width, height);
        // Runs after setMeasuredDimension so init reads the final size; it runs again on every
        // measure pass.
        init();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        // Any other value, including one above 100 or below 0, leaves the view visible.
        setVisibility(progress == 100 ? View.INVISIBLE : View.VISIBLE);
        invalidate();
    }

    private void init() {
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(Color.parseColor("#d6d6e0"));

        mBarPaint = new Paint();
        int color = Color.parseColor("#5c58f9");
        // The shadow colour is the bar colour with each channel scaled to 60 percent, so it is
        // darker than the bar.
        mBarPaint.setShadowLayer(5, 0, 0, Color.rgb((int) (Color.red(color) * 0.6),
                (int) (Color.green(color) * 0.6), (int) (Color.blue(color) * 0.6)));
        mBarPaint.setAntiAlias(true);
        mBarPaint.setStyle(Paint.Style.FILL);
        mBarPaint.setColor(color);
        // 102 out of 255 gives the fill about 40 percent opacity.
        mBarPaint.setAlpha(102);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画背景
        drawBackgroud(canvas);
        //    画进度条
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        // The fill's right edge is the progress fraction of the width, so progress 40 on a 300 px
        // view ends at 120 px; the value is not clamped.
        mBgRectF = new RectF(0, 0, mProgress / 100f * mViewWidth, mViewHeight);
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(mBgRectF, mViewHeight / 2f, mViewHeight / 2f, mBarPaint);
    }

    private void drawBackgroud(Canvas canvas) {
        mBarRectF = new RectF(0, 0, mViewWidth, mViewHeight);
        canvas.drawRoundRect(mBarRectF, mViewHeight / 2f, mViewHeight / 2f, mBgPaint);
    }

    private int dp2px(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // The cast truncates, so 5 dp at density 1.5 (7.5) becomes 7 px.
        return (int) (dp * scale);
    }
}
