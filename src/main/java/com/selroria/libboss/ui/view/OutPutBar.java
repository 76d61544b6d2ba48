/*
 * Draws a horizontal rounded progress bar with an optional centered percent label. setPercent
 * derives a main fill capped at 100 and a darker overlay for the part above 100. onSizeChanged
 * builds the rectangles from the view size. onDraw paints track, fill, overlay and text in that
 * order, so each layer covers the one before it. Both setters invalidate, so the next draw uses
 * the new values.
 */
package com.selroria.libboss.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DensityUtils;

public class OutPutBar extends View {

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint morePaint;

    /**
     * Raw value passed to setPercent and shown in the label. clampedPercent (0 or 5..100) sizes
     * the main fill, and overPercent (0..100) sizes the overlay.
     */
    private int percent;
    private int clampedPercent;
    private int overPercent;

    private RectF progressRect;

    private RectF trackRect;
    private RectF moreRect;

    private int viewWidth;
    private int viewHeight;

    private int cornerRadius;

    private Paint textPaint;
    private boolean textVisible = true;

    public OutPutBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutPutBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(Color.parseColor("#DFDFE3"));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#5C58F9"));

        morePaint = new Paint();
        morePaint.setAntiAlias(true);
        morePaint.setColor(Color.parseColor("#2621ed"));

        // Default radius; onMeasure replaces it whenever the height is exact.
        cornerRadius = DensityUtils.dpToPx(getContext(),10f);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtils.dpToPx(getContext(),12f));

    }

    // 高度为精确值时, 圆角按高度调整
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (heightMeasureMode) {
            case MeasureSpec.EXACTLY:
                // Uses integer math: an exact height of 14 px gives 4*14/7 = 8 px.
                cornerRadius = 4 * heightMeasureSize / 7;
                break;
            default:
                break;

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPercent(int p) {
        percent = p;

        // Values 1 to 5 are raised to 5, so a small nonzero value still shows a visible sliver,
        // and values over 100 fill the whole bar. For example, 3 gives 5, 40 gives 40 and 150
        // gives 100.
        if (p > 100) clampedPercent = 100;
        else if (p > 5) clampedPercent = p;
        else if (p > 0) clampedPercent = 5;
        else clampedPercent = 0;

        // The share above 100 is drawn as an overlay, capped at a full bar from 200 upward: 150
        // gives 50, 250 gives 100, and 100 or less gives 0.
        if (p > 100 && p < 200){
            overPercent = p - 100;
        }else if (p >= 200) {
            overPercent = 100;
        } else{
            overPercent = 0;
        }

        invalidate();
    }

    public void setTextVisible(boolean isShow) {
        this.textVisible = isShow;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = h;
        viewWidth = w;

        trackRect = new RectF(0, 0, viewWidth, viewHeight);
        // Only an initial rectangle; drawProgress recomputes the width from clampedPercent on
        // every draw.
        progressRect = new RectF(0, 0, (float) ((viewWidth * (clampedPercent / 100.0))),
                viewHeight);

        int overClampedPercent;
        if (clampedPercent > 100) {
            overClampedPercent = clampedPercent - 100;
        } else {
            overClampedPercent = 0;
        }
        // Also only an initial rectangle; drawOverProgress resizes moreRect from overPercent on
        // every draw.
        moreRect = new RectF(0, 0, (float) (viewWidth * (overClampedPercent / 100.0)), viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTrack(canvas);
        drawProgress(canvas);
        drawOverProgress(canvas);
        drawText(canvas);
    }

    private void drawTrack(Canvas canvas) {
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
    }

    private void drawProgress(Canvas canvas) {
        // Nothing is drawn for 0. Otherwise the width follows the current view width, e.g. 40% of
        // 300 px is 120 px.
        if (clampedPercent <= 0) return;

        float newRight = (float) ((viewWidth * (clampedPercent / 100.0)));
        progressRect.set(0, 0, newRight, viewHeight);

        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
    }

    private void drawOverProgress(Canvas canvas) {
        // The overlay also starts at the left edge, so a value of 150 covers the first half of the
        // full-width fill.
        if (overPercent <= 0) return;

        float newRight = (float) ((viewWidth * (overPercent / 100.0)));
        moreRect.set(0, 0, newRight, viewHeight);

        canvas.drawRoundRect(moreRect, cornerRadius, cornerRadius, morePaint);
    }
    private void drawText(Canvas canvas) {
        // With the label hidden, an empty string is still measured and drawn, which paints
        // nothing.
        String text = textVisible ? percent + "%" : "";

        //determine the width
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // 居中
        float textX = (float) ((viewWidth - textBounds.width()) / 2.0);
        //居中
        int textY = viewHeight -( viewHeight - textBounds.height())/ 2 ;

        canvas.drawText(text, textX, textY, textPaint);
    }

}
