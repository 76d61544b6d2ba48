/*
 * Draws one filled bar per span given to setLifeList, each as tall as the view, all in the colour
 * passed with the list. Any span narrower than the minimum width is widened first, and the new
 * edges are written back into the span objects. After the bars are drawn, one ongoing span is
 * picked and a gradient is painted over its right end, fading from the bar colour to white. Until
 * setLifeList is called, onDraw draws nothing.
 */
package com.selroria.bimview4phone.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.adapter3.CompStateAdapter;
import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LifeCycleView extends View
{
    private Paint paint;
    private List<CompStateAdapter.LifeSpan> lifeList;
    private int color;
    private int lifeLeft = 0;
    private int lifeRight = 0;
    private int endColor = Color.parseColor("#FFFFFF");
    private int minWidth;//进度条最小长度
    /**
     * Width of the fading overlay drawn over the chosen ongoing span; it is cut short when the
     * span is narrower than this.
     */
    private int gradientWidth;

    public LifeCycleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        minWidth = DensityUtils.dp2px(context, 8f);
        gradientWidth = DensityUtils.dp2px(context, 80f);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // A fresh Paint is made on every draw, so the gradient shader set at the end of the
        // previous draw never leaks into the plain bars.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        if (null == lifeList) {
            return;
        }
        List<CompStateAdapter.LifeSpan> newLifes = new ArrayList<>();
        int elementW;
        for (int i = 0; i < lifeList.size(); i ++) {
            CompStateAdapter.LifeSpan life = lifeList.get(i);
            lifeLeft = life.startPx; lifeRight = life.endPx;
            elementW = lifeRight - lifeLeft;
            // For example, with minWidth 24 px, a span at 100..110 (width 10) is short by 14 and
            // becomes 86..110; a span at 5..15 cannot grow left without going below 0, so it
            // becomes 5..29 instead.
            if (elementW < minWidth) {
                int minus = minWidth - elementW;
                if (lifeLeft - minus >= 0) {
                    lifeLeft -= minus;
                } else {
                    lifeRight += minus;
                }
            }
            // This mutates the caller's span objects, so later draws see spans that are already at
            // least minWidth wide and leave them unchanged.
            life.startPx = lifeLeft; life.endPx = lifeRight;
            newLifes.add(life);
            canvas.drawRect(lifeLeft, 0, lifeRight, getHeight(), paint);
        }

        CompStateAdapter.LifeSpan lifeTemp = null;
        // The search for the leftmost ongoing span starts from 5000 px, so an ongoing span
        // starting at or beyond that is never chosen; ties keep the first one found.
        int startLg = 5000;
        for (int i = 0; i < newLifes.size(); i ++) {
            CompStateAdapter.LifeSpan life = newLifes.get(i);
            if (life.ongoing) {
                if (life.startPx < startLg) {
                    startLg = life.startPx;
                    lifeTemp = life;
                }
            }
        }
        if (lifeTemp != null) {
            int endLg = lifeTemp.endPx;
            // For example, with endPx 300 and gradientWidth 240, the gradient would start at 60,
            // but if the span starts at 100 it is clamped to 100.
            startLg = endLg - gradientWidth;
            startLg = startLg < lifeTemp.startPx ? lifeTemp.startPx : startLg;
            Shader shader = new LinearGradient(startLg, 0, endLg, 0, color, endColor, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(startLg, 0, endLg, getHeight(), paint);
        }
    }

    public void setLifeList(List<CompStateAdapter.LifeSpan> lifeList, int color)
    {
        this.lifeList = lifeList;
        this.color = color;
        invalidate();
    }

    /**
     * Draws dashed vertical lines at lifeLeft and lifeRight, which after onDraw hold the adjusted
     * edges of the last span in the list.
     */
    private void setDottLine(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        //创建路径对象
        Path path = new Path();
        //为路径对象添加直线
        path.moveTo(lifeLeft, 0);
        path.lineTo(lifeLeft, getHeight());
        //创建一个DashPathEffect对象 第一个参数是线段与间隔的长度，第二个参数是偏移量
        PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
        //设置路径效果
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);

        // The path is not reset, so the second drawPath strokes both the first line and the new
        // one.
        path.moveTo(lifeRight, 0);
        path.lineTo(lifeRight, getHeight());
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
    }
}
