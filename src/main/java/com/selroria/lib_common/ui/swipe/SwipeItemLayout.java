/*
 * Makes a list row swipe open. The first child fills the row and each later visible child is laid
 * out past its right edge, so scrolling the layout itself, with scrollX between 0 and the summed
 * menu width, slides the menus into view. The touch methods decide when a horizontal drag starts,
 * follow the finger within those bounds and, on release, animate to open or closed through the
 * shared OverScroller, which computeScroll steps each frame.
 */
package com.selroria.lib_common.ui.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * 侧滑菜单条目：第一个子 View 是条目内容，占满宽度；其余子 View 是菜单，依次排在内容右侧，
 * 左滑露出、右滑收起。{@link SwipeMenuRecyclerView} 在点到别处时调用 {@link #close()}。
 */
public class SwipeItemLayout extends FrameLayout {

    /**
     * Started by smoothScrollTo and stepped by computeScroll. A touch-down aborts it, so the
     * finger catches a settling row where it is.
     */
    private final OverScroller scroller;
    private final int touchSlop;
    private boolean swipeEnable = true;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Set once a horizontal swipe is recognized and cleared on release; while it is set, moves
     * scroll the row.
     */
    private boolean dragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Disabling also animates an open row closed, and both touch methods then fall back to
     * FrameLayout behaviour.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            close();
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    /**
     * A row dragged only part of the way, or still animating, already counts as open.
     */
    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    /**
     * This is how far the row can scroll: the measured widths plus horizontal margins of the
     * visible menus, e.g. 200 + 150 = 350 with no margins.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 菜单按自身宽度、条目高度重新量一次
        int height = getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Only a positive fixed width is measured exactly. match_parent and wrap_content get
            // an unspecified width, so such a menu takes its natural width.
            int childWidthSpec = lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        content.layout(0, 0, width, height);
        // In a 1080-pixel row, menus 200 and 150 wide span 1080 to 1280 and 1280 to 1430,
        // off-screen until scrollX grows.
        int x = width;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            x += lp.leftMargin;
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth() + lp.rightMargin;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A move must pass the slop and be more horizontal than vertical. Mostly vertical
                // moves are not intercepted here.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // Restarting the delta here keeps the first scroll step from jumping by the
                    // whole slop distance.
                    lastX = ev.getX();
                    // Keeps the parent list from taking the gesture back in the middle of a swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the later moves coming here when no child took the
                // touch.
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                // When the gesture reaches here without being intercepted, a drag starts on
                // horizontal distance alone, with no check on vertical movement.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A leftward move gives a negative dx and raises scrollX: from 100, a 30-pixel
                    // move left aims at 130. The clamp keeps the result between 0 and the menu
                    // width.
                    int target = (int) (getScrollX() - dx);
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), target)), 0);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel settles the row just as a lift does. With a 350-pixel menu, releasing
                // at 176 opens and at 175 closes, since the integer half is 175.
                if (dragging) {
                    // 拉出超过一半则展开，否则收起
                    if (getScrollX() > getMenuWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothScrollTo(int x) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // A target equal to the current offset starts no animation.
        int dx = x - getScrollX();
        if (dx == 0) {
            return;
        }
        // The animation runs for 200 ms; the invalidation makes the framework call computeScroll
        // on the next frame.
        scroller.startScroll(getScrollX(), 0, dx, 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
