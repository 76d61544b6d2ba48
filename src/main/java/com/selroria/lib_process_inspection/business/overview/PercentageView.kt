package com.selroria.lib_process_inspection.business.overview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import app.extensions.dpToPx
import app.extensions.dpToPxInt
import com.selroria.lib_process_inspection.R
import kotlin.math.max
import kotlin.math.min

class PercentageView(context: Context, attrs: AttributeSet) :
    View(context, attrs) {

    //尚未完成时的背景颜色，默认为灰色
    @ColorInt
    private val underBackground: Int

    //已完成进度的背景颜色
    @ColorInt
    private val progressBackground: Int

    //粗细
    private val thickness: Int

    //进度 0-100
    private var progress: Int

    private val underPaint: Paint
    private val progressPaint: Paint

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.PercentageView
        )
        underBackground = typedArray.getColor(
            R.styleable.PercentageView_underBackground,
            Color.GRAY
        )

        progressBackground = typedArray.getColor(
            R.styleable.PercentageView_progressBackground,
            Color.RED
        )
        thickness = typedArray.getDimensionPixelSize(
            R.styleable.PercentageView_thickness,
            20
        )
        progress = typedArray.getInt(
            R.styleable.PercentageView_progress,
            0
        )

        // Recycled only after every attribute is read; the TypedArray must not be used afterwards.
        typedArray.recycle()

        // Round caps extend each line by half the thickness past its end points.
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
    }

    fun setProgress(progress: Int) {
        // Keeps progress in 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = min(max(0, progress), 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawLinePercentage(canvas)

    }

    /**
     * 画线形进度条
     */
    private fun drawLinePercentage(canvas: Canvas) {

        //画基础线条
        canvas.drawLine(
            dpToPx(8f),//左开始点 x 坐标
            height / 2f,//左开始点 y 坐标
            (width - dpToPxInt(16)).toFloat(),//右结束点 x 坐标
            height / 2f,//右结束点 y 坐标
            underPaint
        )

        //画进度
        if (progress > 0) {

            // At zero only the base line shows. The end x is the 8dp start plus the track length
            // (width - 16dp - 8dp) * progress / 100, kept no smaller than the 8dp start. With a
            // 400px track, 50 ends 200px past the start, while 1 ends 4px past it.
            canvas.drawLine(
                dpToPx(8f),//左开始点 x 坐标
                height / 2f,//左开始点 y 坐标
                max(dpToPx(8f) + (width.toFloat() - dpToPxInt(16) - dpToPx(8f)) * progress / 100f, dpToPx(8f)),//右结束点 x 坐标
                height / 2f,//右结束点 y 坐标
                progressPaint
            )


        }

    }
}
