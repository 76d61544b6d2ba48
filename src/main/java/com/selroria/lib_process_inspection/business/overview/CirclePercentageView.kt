/*
 * Draws a ring-shaped percentage gauge: a full background circle, an arc over it for the progress
 * starting at the top and running clockwise, and the value as centered bold text such as "42%".
 * Colors, stroke thickness and the starting value are read once from XML attributes in the
 * constructor. After that only the progress changes, through setProgress, which asks for a redraw
 * that repeats the whole drawing in onDraw.
 */
package com.selroria.lib_process_inspection.business.overview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.blankj.utilcode.util.SizeUtils
import com.selroria.lib_process_inspection.R

import kotlin.math.max
import kotlin.math.min

class CirclePercentageView(
    context: Context,
    attrs: AttributeSet
) : View(context, attrs) {

    /**
     * Reused on every draw so that onDraw allocates no new rectangles.
     */
    private val progressRectF = RectF()
    private val progressTextBounds = Rect()

    private val underBackground: Int
    private val progressBackground: Int
    private val thickness: Int
    /**
     * The starting value read from XML is not clamped, unlike values passed to setProgress.
     */
    private var progress: Int

    private val underPaint: Paint
    private val progressPaint: Paint
    private val progressTextPaint: Paint

    init {
        val attr = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentageView)
        underBackground =
            attr.getColor(R.styleable.CirclePercentageView_circleUnderBackground, Color.GRAY)
        progressBackground =
            attr.getColor(R.styleable.CirclePercentageView_circleProgressBackground, Color.RED)
        thickness = attr.getDimensionPixelSize(R.styleable.CirclePercentageView_circleThickness, 20)
        progress = attr.getInt(R.styleable.CirclePercentageView_circleProgress, 0)
        attr.recycle()

        // Round caps give the two ends of the progress arc rounded tips.
        underPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = thickness.toFloat()
            color = underBackground
            strokeCap = Paint.Cap.ROUND
        }

        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = thickness.toFloat()
            color = progressBackground
            strokeCap = Paint.Cap.ROUND
        }

        progressTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = progressBackground
            isFakeBoldText = true
            // The text size is 19sp converted to pixels for the current display.
            textSize = SizeUtils.sp2px(19f).toFloat()
            textAlign = Paint.Align.CENTER
        }
    }

    fun setProgress(progress: Int) {
        // Clamps the value to 0..100, so -5 becomes 0 and 130 becomes 100. invalidate then
        // schedules onDraw to repaint with the new value.
        this.progress = min(max(0, progress), 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawCirclePercentage(canvas)
    }

    private fun drawCirclePercentage(canvas: Canvas) {
        // The radius comes from the width only and is pulled in by half the stroke, because a
        // stroke is centered on its path. For example, width 200 and thickness 20 give radius 90,
        // so the outer edge of the stroke touches the view edge.
        val radius = width.div(2f) - thickness.div(2f)
        canvas.drawCircle(width.div(2f), height.div(2f), radius, underPaint)

        // This square around the background circle is the bounding box that drawArc needs.
        progressRectF.set(
            width.div(2) - radius,
            height.div(2) - radius,
            width.div(2) + radius,
            height.div(2) + radius
        )
        // 270 degrees is the top of the circle. The sweep scales progress to degrees, so 25 gives
        // 90 degrees, a quarter turn. With useCenter false only the stroked arc is drawn, with no
        // wedge lines to the center.
        canvas.drawArc(
            progressRectF,
            270F,
            360 * progress / 100f,
            false,
            progressPaint
        )

        val progressText = "$progress%"
        progressTextPaint.getTextBounds(progressText, 0, progressText.length, progressTextBounds)
        // Text bounds are measured from the baseline, so top is negative. Subtracting their
        // midpoint from the center y centers the glyphs vertically. For example, top -20 and
        // bottom 0 give an offset of -10, which places the baseline 10 px below center.
        val offSet = (progressTextBounds.top + progressTextBounds.bottom) / 2
        canvas.drawText(
            progressText,
            width.div(2f),
            height.div(2f) - offSet,
            progressTextPaint
        )
    }
}
