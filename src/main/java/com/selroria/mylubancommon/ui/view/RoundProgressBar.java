/*
 * Circular progress view drawn in two phases. While progress is below its maximum, an arc of the
 * matching angle is drawn from the top and the centre text shows that percentage. When setProgress
 * reaches the maximum, the wave animator starts and the text switches to loadProgress, whose level
 * lifts a scrolling wave inside a filled circle. Most layers are drawn into an offscreen mask
 * bitmap sized in onSizeChanged, which is then copied onto the view. The animator moves waveOffset
 * across one wave period; setLoadProgress ends it at its maximum, and attaching and detaching
 * resume and pause it.
 */
package com.selroria.mylubancommon.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.selroria.mylubancommon.R;

import app.util2.DensityUtils;

/**
 * 自定义圆形进度条
 */

public class RoundProgressBar extends View
{
    /**
     * 水波宽度
     */
    private static final int TAG_WIDTH = 350;
    /**
     * 圆环的颜色
     */
    private int roundColor;

    /**
     * 圆环进度的颜色
     */
    private int roundProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的字符串的字体
     */
    private float textSize;

    /**
     * 圆环的宽度
     */
    private int roundWidth;

    /**
     * 最大进度
     */
    private int maxProgress = 100;

    /**
     * 最大loadProgress
     */
    private int maxLoadProgress = 100;

    /**
     * 当前进度
     */
    private int progress;

    /**
     * 当前loadProgress
     */
    private int loadProgress;

    /**
     * 是否显示中间的进度
     */
    private boolean textDisplayable;

    /**
     * 进度的样式
     */
    private int style;

    private Paint roundPaint;

    private Paint bitmapPaint;

    private Paint progressPaint;

    private Paint textPaint;

    private Paint backgroundPaint;

    private Paint wavePaint;

    private RectF progressRect;

    private RectF roundRect;

    private Path wavePath;

    private int viewWidth;

    private int viewHeight;

    private Bitmap progressBitmap;

    private Bitmap backgroundBitmap;

    /**
     * Offscreen canvas over maskBitmap, created in onSizeChanged; onDraw relies on a size change
     * having happened first.
     */
    private Canvas maskCanvas;

    private Bitmap maskBitmap;


    /**
     * 水波数量
     */
    private int waveCount;

    private ValueAnimator loadingAnimator;

    /**
     * Gap in pixels between the view edge and the background circle; it also bounds the wave's
     * surface range.
     */
    private int ringPadding;

    /**
     * Radius in pixels of both the ring and the progress arc; it does not depend on the view size.
     */
    private int arcRadius;

    /**
     * 波起始偏移量
     */
    private int waveOffset;

    public RoundProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPaints(context);
    }

    /**
     * 读取Attrs中的属性
     */
    private void readAttributes(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        try
        {
            // Defaults apply when an attribute is absent: 40sp text, a 6dp ring, a maximum of 100,
            // text shown and style 0.
            textSize = (int) typedArray.getDimension(R.styleable.RoundProgressBar_textSize, DensityUtils.spToPx(context, 40));
            textColor = typedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.parseColor("#5c58f9"));
            roundColor = typedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.BLACK);
            roundProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.parseColor("#372a96"));
            roundWidth = (int) typedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, dpToPx(6));
            maxProgress = typedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
            textDisplayable = typedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
            style = typedArray.getInt(R.styleable.RoundProgressBar_style, 0);

        } finally
        {
            typedArray.recycle();
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaints(Context context)
    {
        //背景图片
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_bg);
        // 背景圆的图片
        progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_jd);
        bitmapPaint = new Paint();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#eef8ff"));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFilterBitmap(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePath = new Path();
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        wavePaint.setXfermode(mode);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setAntiAlias(true);
        wavePaint.setFilterBitmap(true);
        LinearGradient waveShader = new LinearGradient(0, 0, 0, getMeasuredHeight() / 2, Color.parseColor("#5c54d1"), Color.parseColor("#2833a6"), Shader.TileMode.MIRROR);
        wavePaint.setShader(waveShader);
        // 设置中间百分比的画笔属性
        textPaint = new Paint();
        textPaint.setStrokeWidth(0);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);  //设置画笔为抗锯齿
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        Typeface typeface =
                Typeface.createFromAsset(context.getAssets(), "graph/font/Roboto-Thin.ttf");
        textPaint.setTypeface(typeface);

        // 绘制进度
        progressPaint = new Paint();
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        progressPaint.setAntiAlias(true);
        progressPaint.setFilterBitmap(true);
        progressPaint.setStrokeWidth(roundWidth);
        progressPaint.setColor(roundProgressColor);
        progressPaint.setAlpha(0);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        ringPadding = DensityUtils.dpToPx(context, 20);
        arcRadius = DensityUtils.dpToPx(context, 77);

        // 设置圆环的画笔属性
        roundPaint = new Paint();
        roundPaint.setAntiAlias(true);  //设置画笔为抗锯齿
        roundPaint.setFilterBitmap(true);
        roundPaint.setStrokeWidth(roundWidth); //设置圆环的宽度
        roundPaint.setColor(roundColor);  //设置圆环的颜色
        roundPaint.setStyle(Paint.Style.STROKE); //设置空心


        //initAnimator
        loadingAnimator = ValueAnimator.ofInt(0, TAG_WIDTH);
        loadingAnimator.setDuration(1300);
        // The animator runs until setLoadProgress reaches maxLoadProgress and calls end(). It is
        // paused while the view is detached from its window.
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.addUpdateListener(animation -> {
            // Each frame stores the offset that drawWave reads and requests a redraw.
            waveOffset = (int) animation.getAnimatedValue();
            postInvalidate();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST (wrap_content) gets a fixed 180dp whatever space is offered; EXACTLY and
        // UNSPECIFIED take the spec's size as it is.
        switch (modeHeight)
        {
            case MeasureSpec.AT_MOST:
                height = dpToPx(180);
                break;
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                height = heightSize;
                break;
        }
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (modeWidth)
        {
            case MeasureSpec.AT_MOST:
                width = dpToPx(180);
                break;
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                width = widthSize;
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // Integer division comes first: a 540 px width gives 540/350 = 1, and 1 + 1.5 rounds to 3
        // periods, so even at offset 0 the wave reaches 700 px, past the right edge.
        waveCount = (int) Math.round(viewWidth / TAG_WIDTH + 1.5);
        // The mask matches the view size; createBitmap throws if the width or height is 0.
        maskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // progressRect and roundRect are the same square of side 2*arcRadius centred in the view;
        // for a 300 px view and a radius of 100 px it spans 50 to 250 on both axes.
        progressRect = new RectF(viewWidth / 2 - arcRadius, viewHeight / 2 - arcRadius
                , viewWidth / 2 + arcRadius, viewHeight / 2 + arcRadius);
        roundRect = new RectF(viewWidth / 2 - arcRadius, viewHeight / 2 - arcRadius
                , viewWidth / 2 + arcRadius, viewHeight / 2 + arcRadius);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        drawLoadingBitmaps(canvas);
        // Order matters: the background circle must be on the mask before the wave, because the
        // wave's SRC_IN mode only paints over pixels that are already drawn.
        drawBackgroundCircle(maskCanvas);
        drawWave(maskCanvas);
        drawText(maskCanvas);
        drawRoundRing(maskCanvas);
        // Stays last, because drawProgressArc also copies the whole mask onto the view canvas.
        drawProgressArc(canvas);
    }

    private void drawProgressArc(Canvas canvas)
    {
        // The sweep uses integer arithmetic, for example progress 25 of 100 gives 9000/100 = 90
        // degrees clockwise from the top.
        maskCanvas.drawArc(progressRect, -90, 360 * progress / maxProgress, false, progressPaint);
        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }

    private void drawRoundRing(Canvas canvas)
    {
        // A sweep of -360 draws the full circle, counterclockwise from the top.
        canvas.drawArc(roundRect, -90, -360, false, roundPaint);
    }

    private void drawLoadingBitmaps(Canvas canvas)
    {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Both bitmaps are drawn at their natural size at the top-left corner, beneath the mask
        // that is copied on top later.
        canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
        canvas.drawBitmap(progressBitmap, 0, 0, bitmapPaint);
    }

    /**
     * 绘制圆形背景
     */
    private void drawBackgroundCircle(Canvas canvas)
    {
        // The radius comes from the width alone, half of it minus ringPadding, so a view taller
        // than it is wide still gets a circle sized by its width.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - ringPadding, backgroundPaint);
    }

    /**
     * 绘制水波
     */
    private void drawWave(Canvas canvas)
    {
        float rate = loadProgress / (float) maxLoadProgress;
        // Reduces to ringPadding - 10 + (viewHeight - 2*ringPadding + 13) * (1 - rate); for
        // example, with viewHeight 360 and ringPadding 40, rate 0 gives y 323, 0.5 gives 176 and 1
        // gives 30, so the surface rises as loading progresses.
        int surfaceHeight = (int) (ringPadding - 20 + 10 + (viewHeight - 27 - 2 * ringPadding + 40) * (1 - rate));
        wavePath.reset();
        // Starts one period left of the offset so the curve covers x = 0 at every offset from 0 to
        // TAG_WIDTH.
        wavePath.moveTo(waveOffset - TAG_WIDTH, surfaceHeight);
        for (int i = 0; i < waveCount; i++)
        {
            // Each pass spans one TAG_WIDTH: a half period with its control point 20 px below the
            // surface line, then a half period with its control point 20 px above it.
            wavePath.quadTo(i * TAG_WIDTH - 262 + waveOffset, surfaceHeight + 20
                    , i * TAG_WIDTH - 175 + waveOffset, surfaceHeight);
            wavePath.quadTo(i * TAG_WIDTH - 87 + waveOffset, surfaceHeight - 20
                    , i * TAG_WIDTH + waveOffset, surfaceHeight);
        }
        // Closing along the bottom edge turns the curve into a filled region from the surface
        // down.
        wavePath.lineTo(viewWidth, viewHeight);
        wavePath.lineTo(0, viewHeight);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
    }

    /**
     * 绘制进度百分比
     */
    private void drawText(Canvas canvas)
    {
        int offsetProgress = (int) (progress / (float) maxProgress * 100);
        int offsetLoadProgress = (int) (loadProgress / (float) maxLoadProgress * 100);
        // Shows progress as a whole percentage until it reaches its maximum, then loadProgress;
        // for example, progress 1 of 4 shows 25%.
        int showProgress = progress < maxProgress ? offsetProgress : offsetLoadProgress;
        float textWidth = textPaint.measureText(showProgress + "%");
        if (textDisplayable && style == 0)
        {
            // Centred horizontally; the baseline sits half the text size below the vertical
            // centre, raised by 6 px.
            canvas.drawText(showProgress + "%", (float) ((viewWidth - textWidth) / 2.0)
                    , (float) ((viewHeight + textSize) / 2.0 - 6), textPaint);
        }
    }

    public void startAnimation()
    {
        // setProgress posts this when progress reaches the maximum.
        loadingAnimator.start();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // resume only acts on a paused animator, so attaching before startAnimation leaves it
        // idle.
        loadingAnimator.resume();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        loadingAnimator.pause();
    }

    /**
     * postInvalidate, and posting the wave animator's start and end, let both setters be called off
     * the UI thread. Values at or above the maximum are clamped to it, and negative values throw.
     */
    public synchronized void setLoadProgress(int loadProgress)
    {
        if (loadProgress < 0)
        {
            throw new IllegalArgumentException("loadProgress not less than 0");
        }
        if (loadProgress >= maxLoadProgress)
        {
            this.loadProgress = maxLoadProgress;
            // end() jumps the animator to its final value, so waveOffset settles at TAG_WIDTH and
            // the frame updates stop.
            post(loadingAnimator::end);
        } else
        {
            this.loadProgress = loadProgress;
        }
        postInvalidate();
    }

    public int getLoadProgress()
    {
        return loadProgress;
    }

    public synchronized void setProgress(int progress)
    {
        if (progress < 0)
        {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress >= maxProgress)
        {
            this.progress = maxProgress;
            // Every call at or above the maximum posts another start, and ValueAnimator.start
            // restarts a running animation from its first value.
            post(this::startAnimation);
        }
        if (progress < maxProgress)
        {
            this.progress = progress;
        }
        postInvalidate();
    }

    public int getProgress()
    {
        return progress;
    }

    /**
     * Unlike the progress setters, neither maximum setter clamps the current value or redraws the
     * view.
     */
    public void setMaxLoadProgress(int maxLoadProgress)
    {
        if (maxLoadProgress <= 0)
        {
            throw new IllegalArgumentException("maxLoadProgress not less than or equal to 0");
        }
        this.maxLoadProgress = maxLoadProgress;
    }

    public void setMaxProgress(int maxProgress)
    {
        if (maxProgress <= 0)
        {
            throw new IllegalArgumentException("maxProgress not less than or equal to 0");
        }
        this.maxProgress = maxProgress;
    }

    public int getMaxProgress()
    {
        return maxProgress;
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
        // The paint has to change as well, because drawText reads textPaint and not this field.
        textPaint.setColor(textColor);
    }

    private int dpToPx(int dp)
    {
        float density = getResources().getDisplayMetrics().density;
        // Truncates toward zero: 6dp at density 2.75 is 16.5, returned as 16.
        return (int) (dp * density);
    }
}
