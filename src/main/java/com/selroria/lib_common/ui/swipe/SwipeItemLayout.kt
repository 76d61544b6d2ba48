package com.selroria.lib_common.ui.swipe

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

/**
 * 侧滑菜单条目：第一个子 View 是内容，其余子 View 是菜单，依次排在内容右侧；
 * 左滑露出菜单（滑过菜单宽度一半松手即展开，否则收起）。
 */
class SwipeItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var swipeEnable = true
    private var downX = 0f
    private var downY = 0f
    private var downScrollX = 0
    private var dragging = false

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
        if (!enable) close()
    }

    fun isOpen(): Boolean = menuWidth() > 0 && scrollX >= menuWidth()

    fun open() {
        scrollTo(menuWidth(), 0)
    }

    fun close() {
        scrollTo(0, 0)
    }

    private fun menuWidth(): Int {
        var width = 0
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != GONE) width += child.measuredWidth
        }
        return width
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount == 0) {
            setMeasuredDimension(0, 0)
            return
        }
        val content = getChildAt(0)
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val width = resolveSize(content.measuredWidth, widthMeasureSpec)
        val height = resolveSize(content.measuredHeight, heightMeasureSpec)
        val menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, menu.layoutParams.width), menuHeightSpec)
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val width = if (i == 0) r - l else child.measuredWidth
            child.layout(left, 0, left + width, b - t)
            left += width
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                downScrollX = scrollX
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (swipeEnable && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> return swipeEnable
            MotionEvent.ACTION_MOVE -> {
                if (!swipeEnable) return false
                dragging = true
                val target = (downScrollX - (ev.x - downX)).toInt().coerceIn(0, menuWidth())
                scrollTo(target, 0)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    if (scrollX > menuWidth() / 2) open() else close()
                    dragging = false
                }
            }
        }
        return true
    }
}
