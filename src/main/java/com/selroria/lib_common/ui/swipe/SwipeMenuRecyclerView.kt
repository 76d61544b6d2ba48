/*
 * Closes an open swipe menu when a new touch begins anywhere other than the row that holds it, and
 * ignores extra fingers. dispatchTouchEvent uses findOpenItem to find the open row and
 * findChildViewUnder to find the row under the finger. It reaches the row's SwipeItemLayout
 * through the depth-first findSwipeItemLayout.
 */
package com.selroria.lib_common.ui.swipe

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 自定义RecyclerView
 *
 */
open class SwipeMenuRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 点击ReycleView 其它地方时进行侧滑菜单关闭.
                val x = ev.x.toInt()
                val y = ev.y.toInt()

                val oldMenu = findOpenItem()
                val newCustomLayout = findChildViewUnder(x, y)
                // Both values are direct children, so a tap inside the open row, even on its menu,
                // passes through; a tap on another row or on empty space (newCustomLayout null)
                // closes the menu.
                if (oldMenu != null && oldMenu != newCustomLayout) {
                    val oldMenuLayout = findSwipeItemLayout(oldMenu)
                    if (oldMenuLayout != null) {
                        oldMenuLayout.close()
                        // Returning false on ACTION_DOWN means this view receives none of the rest
                        // of the gesture, so the closing tap does not also click or scroll.
                        return false
                    }
                }
            }
            // A second finger is never dispatched, so rows only see single-pointer gestures.
            MotionEvent.ACTION_POINTER_DOWN -> return false
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * 返回指定坐标的item
     */
    private fun findChildViewUnder(x: Int, y: Int): View? {
        val hitRect = Rect()
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            // Children are checked in index order, with hit rects in this view's coordinates, the
            // same space as ev.x and ev.y; the first visible match wins.
            if (child.visibility == View.VISIBLE) {
                child.getHitRect(hitRect)
                if (hitRect.contains(x, y)) {
                    return child
                }
            }
        }
        return null
    }

    /**
     * 查找展开的item
     */
    private fun findOpenItem(): View? {
        val count = childCount
        for (i in 0 until count) {
            val childAt = getChildAt(i)
            val swipeItemLayout = findSwipeItemLayout(childAt)
            if (swipeItemLayout != null && swipeItemLayout.isOpen()) {
                return getChildAt(i)
            }
        }

        return null
    }

    /**
     * 查找[SwipeItemLayout]入口
     */
    private fun findSwipeItemLayout(view: View): SwipeItemLayout? {
        // Returns the view itself if it is a SwipeItemLayout, otherwise the first one found
        // depth-first among its descendants, or null.
        if (view is SwipeItemLayout) return view

        //查找内部布局是否有swiperLayout
        if (view is ViewGroup){
            val count = view.childCount
            for (i in 0 until count) {
                val childAt = view.getChildAt(i)
                val swipeItemLayout = findSwipeItemLayout(childAt)
                if (swipeItemLayout != null) {
                    return swipeItemLayout
                }
            }
        }
        return null
    }
}
