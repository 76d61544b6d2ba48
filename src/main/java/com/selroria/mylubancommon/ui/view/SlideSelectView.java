/*
 * Draws a pill-shaped segmented selector with one segment per string of a resource array, and
 * moves a highlighted block to the segment the user taps. The constructor sets defaults and then
 * readAttributes overrides them from XML. onMeasure fixes the size and rebuilds every paint and
 * rect from it, which onDraw then uses to paint border, fill, block and labels. On ACTION_UP,
 * onTouchEvent maps the touch x to a segment, notifies the listener and calls setTabPos, which
 * stores the index and redraws. tabPos, viewWidth and viewHeight are the state shared by drawing
 * and touch handling.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selroria.mylubancommon.R;

public class SlideSelectView extends View {
    private String[] tabTexts;
    private int borderColor;
    private int viewHeight;
    private int viewWidth;
    private Paint strokePaint;
    private RectF borderRect;
    private Paint fillPaint;
    private RectF fillRect;
    private Paint blockPaint;
    private RectF blockRect;
    private int slideBlockShape;
    private Paint checkedTextPaint;
    private int checkedTextColor;
    private int unCheckedTextColor;
    private Paint uncheckedTextPaint;
    private Rect textBounds;
    private int slideBlockColor;
    private float textSize;
    private OnTabChangeListener changeListener;
    private int tabPos;
    private boolean enableSlide;

    /**
     * Text size, border width, the starting tab and enableSlide are set only here. The colours set
     * here are replaced by readAttributes, whose fallbacks are the same values.
     */
    public SlideSelectView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        borderWidth = 2;
        borderColor = Color.parseColor("#ffffff");
        backgroundColor = Color.parseColor("#5c58f9");
        slideBlockColor = Color.parseColor("#ffffff");
        tabPos = 0;
        checkedTextColor = Color.parseColor("#5c58f9");
        unCheckedTextColor = Color.parseColor("#ffffff");
        textSize = dpToPx(15);
        enableSlide = true;
        readAttributes(context, attrs);
    }

    /**
     * Border stroke width in raw pixels, not scaled by density. The border rect is inset by half
     * of it so the stroke stays inside the view, and the fill rect is inset by all of it.
     */
    private float borderWidth;
    private int backgroundColor;

    public void setChangeListener(OnTabChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnTabChangeListener {
        void onChange(int pos);
    }

    public SlideSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // tabText must name a string array, and each entry becomes one segment. slideblock_shape 0
        // draws one rounded block, and 1 draws a square block with round outer ends plus divider
        // lines. Any other value draws no block.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideSelectViewAttrs);

        int titleArrayId = typedArray.getResourceId(R.styleable.SlideSelectViewAttrs_tabText, R.array.choose_slide_selectview_default);

        tabTexts = getResources().getStringArray(titleArrayId);
        borderColor = typedArray.getColor(R.styleable.SlideSelectViewAttrs_borderColor, Color.parseColor("#ffffff"));
        backgroundColor = typedArray.getColor(R.styleable.SlideSelectViewAttrs_backgroudColor, Color.parseColor("#5c58f9"));
        slideBlockColor = typedArray.getColor(R.styleable.SlideSelectViewAttrs_slideBlockColor, Color.parseColor("#ffffff"));
        unCheckedTextColor = typedArray.getColor(R.styleable.SlideSelectViewAttrs_unCheckedTextColor, Color.parseColor("#ffffff"));
        checkedTextColor = typedArray.getColor(R.styleable.SlideSelectViewAttrs_checkedTextColor, Color.parseColor("#5c58f9"));
        slideBlockShape = typedArray.getInteger(R.styleable.SlideSelectViewAttrs_slideblock_shape, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = 0;
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY and UNSPECIFIED take the spec size. AT_MOST, as with wrap_content, uses a fixed
        // 24 dp height and 130 dp width whatever the label lengths.
        switch (heightSpecMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                height = heightSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                height = dpToPx(24);
                break;
        }
        int width = 0;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthSpecMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                width = widthSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                width = dpToPx(130);
                break;
        }
        setMeasuredDimension(width, height);

        // Paints and rects are rebuilt after every measure pass because their geometry comes from
        // the measured size just set.
        initPaints();
    }

    /**
     * viewWidth and viewHeight are cached here, so drawing and touch mapping use the size from the
     * latest measure pass.
     */
    private void initPaints() {
        viewHeight = this.getMeasuredHeight();
        viewWidth = this.getMeasuredWidth();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);
        strokePaint.setColor(borderColor);
        borderRect = new RectF(borderWidth / 2, borderWidth / 2, viewWidth - borderWidth / 2, viewHeight - borderWidth / 2);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(backgroundColor);
        // setAlpha after setColor replaces the alpha of backgroundColor with 0, so the fill is
        // drawn fully transparent.
        fillPaint.setAlpha(0);
        fillRect = new RectF(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);

        blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        blockPaint.setStyle(Paint.Style.FILL);
        blockPaint.setColor(slideBlockColor);

        checkedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkedTextPaint.setTextSize(textSize);
        checkedTextPaint.setColor(checkedTextColor);

        uncheckedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        uncheckedTextPaint.setTextSize(textSize);
        uncheckedTextPaint.setColor(unCheckedTextColor);

        textBounds = new Rect();

        // An empty click listener makes the view clickable, so it keeps receiving touch events up to ACTION_UP.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The order is the stacking order: the block covers the border and fill, and the labels
        // are drawn last so they stay readable on top of the block.
        drawBorder(canvas);
        drawFill(canvas);
        drawSlideBlock(canvas);
        drawTabTexts(canvas);
    }

    private void drawBorder(Canvas canvas) {
        strokePaint.setStrokeWidth(borderWidth);
        // A corner radius of half the height turns both short ends into semicircles.
        canvas.drawRoundRect(borderRect, viewHeight / 2.0f, viewHeight / 2.0f, strokePaint);
        if (slideBlockShape == 1) {
            strokePaint.setStrokeWidth(borderWidth * 2);
            // Divider lines sit on each inner segment boundary; for example, a width of 300 with 3
            // tabs gives lines at x = 100 and x = 200.
            for (int i = 1; i < tabTexts.length; i++) {
                float offsetPix = (float) viewWidth / tabTexts.length;
                float startX = i * offsetPix;
                canvas.drawLine(startX, 0, startX, viewHeight, strokePaint);
            }
        }
    }

    private void drawFill(Canvas canvas) {
        canvas.drawRoundRect(fillRect, viewHeight / 2.0f, viewHeight / 2.0f, fillPaint);
    }

    private void drawSlideBlock(Canvas canvas) {
        float offsetPix = (float) viewWidth / tabTexts.length;
        // Segment tabPos spans from tabPos to tabPos+1 times width/n; with a width of 300, 3 tabs
        // and tabPos 1, the block runs from 100 to 200.
        float left = tabPos * offsetPix;
        float right = (tabPos + 1) * offsetPix;
        if (slideBlockShape == 0) {
            blockRect = new RectF(left, 0, right, viewHeight);
            canvas.drawRoundRect(blockRect, viewHeight / 2.0f, viewHeight / 2.0f, blockPaint);
        } else if (slideBlockShape == 1) {
            // An end segment is drawn as a circle at the outer end plus a rectangle starting at
            // the circle's centre, giving a round outer edge and a square inner edge. With height
            // 60 and segment width 100, tab 0 is a circle at (30,30) with radius 30 and a rect
            // from 30 to 100.
            if (tabPos == 0) {
                canvas.drawCircle(viewHeight / 2.0f, viewHeight / 2.0f, viewHeight / 2.0f, blockPaint);
                blockRect = new RectF(left + viewHeight / 2.0f, 0, right, viewHeight);
            } else if (tabPos == tabTexts.length - 1) {
                canvas.drawCircle(viewWidth - viewHeight / 2.0f, viewHeight / 2.0f, viewHeight / 2.0f, blockPaint);
                blockRect = new RectF(left, 0, right - viewHeight / 2.0f, viewHeight);
            } else {
                blockRect = new RectF(left, 0, right, viewHeight);
            }
            canvas.drawRect(blockRect, blockPaint);
        }
    }

    private void drawTabTexts(Canvas canvas) {
        for (int i = 0; i < tabTexts.length; i++) {
            String text = tabTexts[i];

            if (i == tabPos) {
                checkedTextPaint.getTextBounds(text, 0, text.length(), textBounds);

            } else {
                uncheckedTextPaint.getTextBounds(text, 0, text.length(), textBounds);

            }
            float offsetPix = (float) viewWidth / tabTexts.length;
            // The measured ink width is centred in the segment; a 100 px segment holding 40 px of
            // text starts at 30 px past the segment's left edge.
            float extraSpace = (offsetPix - textBounds.width()) / 2;
            float x = i * ((float) viewWidth / tabTexts.length) + extraSpace;
            float y = (float) ((viewHeight + textBounds.height()) / 2.0);

            if (i == tabPos) {
                // The baseline is y minus bounds.bottom, which centres the ink vertically. With
                // height 60, ink height 20 and bottom 4, y is 40 and the baseline is 36, so the
                // ink spans 20 to 40.
                canvas.drawText(text, x, y - textBounds.bottom, checkedTextPaint);
            } else {
                canvas.drawText(text, x, y - textBounds.bottom, uncheckedTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (enableSlide) {
                    float offsetPix = (float) viewWidth / tabTexts.length;
                    // The finger may lift outside the view, so the index is clamped: with a width
                    // of 300 and 3 tabs, x = 250 gives 2, x = 400 clamps to 2 and x = -10 gives 0.
                    int pos = Math.max(0, Math.min((int) (x / offsetPix), tabTexts.length - 1));
                    if (pos != tabPos) {
                        if (changeListener != null) {
                            // The listener runs before setTabPos, so it gets the new index as its
                            // argument while the view still holds the old one.
                            changeListener.onChange(pos);
                        }
                        setTabPos(pos);
                    }
                }
                break;
        }
        // Delegating to super keeps click handling working; the empty click listener makes the
        // view clickable, so it receives the gesture through ACTION_UP.
        return super.onTouchEvent(event);
    }

    /**
     * The result is truncated, not rounded; for example, 15 dp at density 2.75 gives 41.25, which
     * becomes 41.
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Changing the selection this way does not notify the listener, and the index is not
     * range-checked before drawing uses it as a segment index.
     */
    public void setTabPos(int tabPos) {
        if (tabPos == this.tabPos) {
            return;
        }
        this.tabPos = tabPos;
        invalidate();
    }

    /**
     * When disabled, taps no longer change the selection, but setTabPos still does.
     */
    public void setEnableSlide(boolean enableSlide) {
        this.enableSlide = enableSlide;
    }
}
