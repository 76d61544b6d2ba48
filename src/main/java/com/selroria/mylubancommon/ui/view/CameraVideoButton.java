/*
 * Draws a round capture button made of a filled outer circle, a filled inner circle and, while
 * recording, a progress arc. A GestureDetector sorts touches: a single tap with photos enabled
 * calls onTakePhoto and pulses the inner circle, and a long press with video enabled starts
 * recording. Starting grows the outer circle, shrinks the inner one, fades the arc in and runs a
 * progress animator that stops recording at its last value; lifting the finger also stops it. The
 * animators write the radius fields that onDraw reads. onSizeChanged sets their start values, so
 * it must run before any gesture.
 */
package com.selroria.mylubancommon.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import interpolator.EaseInterpolator;

import app.util2.DensityUtils;

/**
 * <p>
 * Custom Button For Video and Photo Taking.<br/>
 * <p/>
 */

public class CameraVideoButton extends View {

    private Paint innerPaint;
    private Paint outerPaint;
    private Paint arcPaint; //画圆弧画笔
    private RectF arcRect; //圆弧范围矩形
    private ValueAnimator outerRadiusAnimator; //外部圆形半径变化动画
    private ValueAnimator progressAnimator; //录像进度弧度变化动画
    /**
     * Changes only the arc paint's alpha and does not request a redraw; the change shows on the
     * next redraw from another animator.
     */
    private ValueAnimator arcAlphaAnimator; //外部圆弧透明度变化动画 0 ~ 1
    /**
     * Set in onSizeChanged to go idle, recording and back to idle, so a tap makes the inner circle
     * dip and return.
     */
    private ValueAnimator pressAnimator; //内部圆形半径变化动画
    private ValueAnimator innerRadiusAnimator; //内部圆形半径变化动画

    private GestureDetector gestureDetector;

    /**
     * In pixels; arcRect is inset by half of it so the stroke stays inside the button square.
     */
    private float strokeWidth = 12f;
    private boolean recording = false;
    /**
     * Start point for the arc angle; reset to 0 when recording stops.
     */
    private long recordStartTime = 0L; //启动时间

    private float idleInnerRadius = 0;
    private float recordingInnerRadius = 0;
    /**
     * Although named radii, these values are drawn as diameters: onDraw halves them.
     */
    private float innerRadius = 0; //内部圆半径
    /**
     * Though first set from the view size, onSizeChanged sets it to a fixed 78dp.
     */
    private float buttonSize = 0;

    private float idleOuterRadius = 0;
    private float outerRadius = 0; //外部圆半径

    private boolean videoEnabled = true; //是否开启视频录制按钮功能
    private boolean photoEnabled = true; //是否开启拍摄功能

    /**
     * In milliseconds; also the progress animator's end value, so one unit of progress equals one
     * millisecond.
     */
    private long maxDuration = 10 * 1000; //默认最大录像时长 ms

    private ActionListener actionListener;

    private Context context;

    public interface ActionListener {
        void onTakePhoto();

        void onRecordStart();

        void onRecordStop();
    }

    public CameraVideoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints(context);
    }

    public CameraVideoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setVideoEnabled(boolean enable) {
        videoEnabled = enable;
    }

    public void setPhotoEnabled(boolean enable) {
        photoEnabled = enable;
    }

    public void setVideoDuration(long duration) {
        maxDuration = duration;
        // The end value and duration are changed together to keep one unit equal to one
        // millisecond; the int cast matches the check in the update listener.
        progressAnimator.setIntValues(0, (int) duration);
        progressAnimator.setDuration(duration);
    }

    private void initPaints(Context context) {
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true); //抗锯齿
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(Color.parseColor("#5c58f9"));

        outerPaint = new Paint();
        outerPaint.setAntiAlias(true); //抗锯齿
        outerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setColor(Color.WHITE);
        outerPaint.setAlpha(0xe6);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true); // 设置画笔为抗锯齿 ,true 表示需要
        arcPaint.setDither(true); // 设置画笔为抖动 ,防抖动
        arcPaint.setColor(Color.parseColor("#5c58f9"));
        arcPaint.setStrokeWidth(strokeWidth);         // 设置画笔的宽度
        arcPaint.setStyle(Paint.Style.STROKE);        // 设置画笔的风格为空心
        arcPaint.setStrokeCap(Paint.Cap.ROUND); // 线冒样式  SQUARE：绘制直线两端是正方形，ROUND：绘制直线两端是圆形（图案大一点），BUTT：无线冒样式（默认）
        arcPaint.setStrokeJoin(Paint.Join.ROUND);//定义两条线的接头处，影响几何图形的拐点
        arcPaint.setPathEffect(new CornerPathEffect(30)); //画笔圆角效果

        //draw arc rect
        arcRect = new RectF();

        //outerRadiusAnimator
        outerRadiusAnimator = ValueAnimator.ofFloat();
        outerRadiusAnimator.setInterpolator(new EaseInterpolator());
        outerRadiusAnimator.setDuration(300);
        outerRadiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the shared outer radius and asks for a redraw.
                outerRadius = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        //progressAnimator
        progressAnimator = ValueAnimator.ofInt(0, (int) maxDuration);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.setDuration(maxDuration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Reaching the final value ends the recording.
                if (value == (int) maxDuration) {
                    stopRecording();
                }
                postInvalidate();
            }
        });

        //alphaAnimator, bothWay
        arcAlphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        arcAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        arcAlphaAnimator.setDuration(400);
        arcAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Scaling by 255.999 maps 1.0 to 255 and 0 to 0; for example, 0.5 gives 127.
                int alpha = (int) (value * 255.999);
                arcPaint.setAlpha(alpha);
            }
        });


        //pressAnimator, bothWay
        pressAnimator = ValueAnimator.ofFloat();
        pressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pressAnimator.setDuration(300);
        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // pressAnimator and innerRadiusAnimator both write innerRadius; if both run, the
                // later update wins.
                innerRadius = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        //innerRadiusAnimator
        innerRadiusAnimator = ValueAnimator.ofFloat();
        innerRadiusAnimator.setInterpolator(new EaseInterpolator());
        innerRadiusAnimator.setDuration(300);
        innerRadiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                innerRadius = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        // 长按开始录像，单击拍照
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                // Recording starts on long press only when video is enabled; lifting the finger
                // ends it in onTouchEvent.
                if (videoEnabled) {
                    startRecording();
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (photoEnabled) {
                    takePhoto();
                    // Returning true marks the tap as handled; with photos disabled the default
                    // result is returned.
                    return true;
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    private void startRecording() {
        // Set first so onDraw shows the arc from the first frame and so the guard in stopRecording
        // lets the stop through.
        recording = true;
        if (actionListener != null) {
            actionListener.onRecordStart();
        }
        // Taken after the listener call, so time spent in onRecordStart is not counted in the arc.
        recordStartTime = System.currentTimeMillis();

        // Each animation starts from the current value, so an unfinished tap pulse does not make
        // the circle jump.
        innerRadiusAnimator.setFloatValues(innerRadius, recordingInnerRadius);
        innerRadiusAnimator.start();

        // The outer value grows to buttonSize, which as a diameter fills the button square.
        outerRadiusAnimator.setFloatValues(outerRadius, buttonSize);
        outerRadiusAnimator.start();

        progressAnimator.start();

        arcAlphaAnimator.setFloatValues(0f, 1f);
        arcAlphaAnimator.start();

    }

    private void stopRecording() {
        // Both the progress end and the finger lift can call this; the guard lets only the first
        // act, so onRecordStop fires once per recording.
        if (!recording) {
            return;
        }
        recording = false;

        innerRadiusAnimator.setFloatValues(innerRadius, idleInnerRadius);
        innerRadiusAnimator.start();

        outerRadiusAnimator.setFloatValues(outerRadius, idleOuterRadius);
        outerRadiusAnimator.start();

        // Cancelled so it does not later reach its end value and try to stop again.
        progressAnimator.cancel();

        arcAlphaAnimator.setFloatValues(1f, 0f);
        arcAlphaAnimator.start();

        if (actionListener != null) {
            actionListener.onRecordStop();
        }
        resetStartTime();
    }

    private void takePhoto() {
        if (actionListener != null) {
            actionListener.onTakePhoto();
        }
        // Uses the idle, recording, idle values set in onSizeChanged.
        pressAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isUp = event.getAction() == MotionEvent.ACTION_UP;
        // stopRecording runs only when the detector does not handle the event, such as the finger
        // lift after a long press; its own guard ignores it when not recording. Every event
        // returns true so the view keeps getting the whole gesture.
        if (!gestureDetector.onTouchEvent(event)) {
            if (isUp && videoEnabled) {
                stopRecording();
            }
            return true;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buttonSize = Math.min(w, h);

        // Converted from dp to pixels; since onDraw halves them, 54dp draws a circle 27dp in
        // radius.
        idleInnerRadius = DensityUtils.dp2px(context, 54);
        recordingInnerRadius = DensityUtils.dp2px(context, 44);
        innerRadius = idleInnerRadius;
        // The pulse runs from the idle value down to the recording value and back.
        pressAnimator.setFloatValues(innerRadius, recordingInnerRadius, innerRadius);

        buttonSize = DensityUtils.dp2px(context, 78);
        idleOuterRadius = DensityUtils.dp2px(context, 64);
        outerRadius = idleOuterRadius;

        // For example, with a stroke of 12 and a buttonSize of 234 pixels, the rect spans 6 to
        // 228, so the stroke's outer edge touches 0 and 234.
        arcRect.set(strokeWidth / 2f, strokeWidth / 2f, buttonSize - strokeWidth / 2f, buttonSize - strokeWidth / 2f);

        outerRadiusAnimator.setFloatValues(idleOuterRadius, buttonSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        // Both circles are centred in the buttonSize square; an outer value of 64dp draws a circle
        // of radius 32dp.
        canvas.drawCircle(buttonSize / 2f, buttonSize / 2f, outerRadius / 2f, outerPaint);
        canvas.drawCircle(buttonSize / 2f, buttonSize / 2f, innerRadius / 2f, innerPaint);
        if (recording) {
            // The arc starts at -90 degrees, the top of the circle, and sweeps clockwise by the
            // elapsed share of maxDuration.
            canvas.drawArc(arcRect, -90f, getProgressAngle(), false, arcPaint);
        }
    }

    private void resetStartTime() {
        recordStartTime = 0L;
    }

    /**
     * 根据比例获得当前时间对应的角度
     */
    private Float getProgressAngle() {
        // With maxDuration 10000 and 2500 ms elapsed, the angle is 2500 * 360 / 10000 = 90
        // degrees; at 10000 ms it reaches 360.
        float elapsedMillis = (float) (System.currentTimeMillis() - recordStartTime);
        return elapsedMillis * 360 / maxDuration;
    }
}
