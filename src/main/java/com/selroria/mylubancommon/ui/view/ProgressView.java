/*
 * Draws a horizontal gradient bar whose length follows a 0–100 progress value. setProgress stores
 * the value, hides the view at exactly 100 and triggers a redraw.
 */
package com.selroria.mylubancommon.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DensityUtils;

/**
 * 自定义显示WebView加载进度的View，渐变色值为 #dfe1f9 到 #d7d5f1.
 */
public class ProgressView extends View {

    private float maxWidth;//进度条最大宽度
    private int progress = 0;//进度条

    private Paint paint;//画笔

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public int getProgress() {
        return this.progress;
    }

    /**
     * 设置进度,100时该View会消失
     */
    public void setProgress(int progress) {
        this.progress = progress;
        setVisibility(progress == 100 ? View.INVISIBLE : View.VISIBLE);
        invalidate();
    }

    /**
     * 实例化画笔，获取屏幕宽度
     */
    private void init(Context context) {
        // Full bar length is the screen width, not the view width, and it needs an Activity
        // context for this cast.
        maxWidth = DensityUtils.getScreenSize((Activity) context).first;
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // Alpha 200 of 255 makes the bar slightly translucent.
        paint.setAlpha(200);
        paint.setShader(new LinearGradient(
                0,
                0,
                getMeasuredWidth(),
                0,
                Color.parseColor("#dfe1f9"),
                Color.parseColor("#d7d5f1"),
                Shader.TileMode.CLAMP));
        // Bar width is progress times one percent of the screen width. For example, 50 on a 1080
        // px screen draws 540 px. The gradient itself spans the measured width.
        canvas.drawRect(0, 0, progress * (maxWidth / 100), getHeight(), paint);
    }
}
