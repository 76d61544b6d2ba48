/*
 * Decides on each gesture whether a sideways drag scrolls a row or the list. onInterceptTouchEvent
 * records the down point and the row under it. It takes over the gesture once the finger moves
 * past touchSlop, more sideways than vertically, on a row that has a button. onTouchEvent then
 * scrolls that row's content, clamped to the button width, and on release snaps it open or shut.
 * openItem holds the single open row, which is closed by a down on another row or by closeSlide.
 */
package com.selroria.bimview4phone.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可侧滑删除的列表：行布局的最后一个子 view 是隐藏在右侧的删除按钮，横向左滑把行滚开露出按钮，
 * 滑过按钮宽度一半松手即停在打开状态；同一时刻只开一行，点别处或调用 closeSlide 收回。
 */
public class SlideListView extends ListView {

    public interface OnDeleteBtnShowListener {
        void onDeleteBtnShow(boolean isDeleteShow, ViewGroup slideView);
    }

    private final int touchSlop;
    private OnDeleteBtnShowListener deleteBtnShowListener;
    /**
     * The row snapped open, or null. At most one row is open, because a down on any other row
     * closes it first.
     */
    private ViewGroup openItem;
    /**
     * The row under the last down. It is null over empty space, and then no slide starts.
     */
    private ViewGroup touchItem;
    private float downX;
    private float downY;
    /**
     * The row's scrollX at the down, so dragging an already open row continues from its open
     * offset.
     */
    private int startScroll;
    private boolean sliding;

    public SlideListView(Context context) {
        this(context, null);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDeleteBtnShowListener(OnDeleteBtnShowListener listener) {
        this.deleteBtnShowListener = listener;
    }

    /** 没有打开的行 */
    public boolean isAllItemClosed() {
        return openItem == null;
    }

    /** 收回打开的行 */
    public void closeSlide() {
        if (openItem != null) {
            ViewGroup item = openItem;
            item.scrollTo(0, 0);
            openItem = null;
            if (deleteBtnShowListener != null) {
                deleteBtnShowListener.onDeleteBtnShow(false, item);
            }
        }
    }

    private static int menuWidth(ViewGroup item) {
        // A row needs at least two children to have a button; with fewer the width is 0 and the
        // row never slides.
        if (item == null || item.getChildCount() < 2) {
            return 0;
        }
        return item.getChildAt(item.getChildCount() - 1).getWidth();
    }

    private ViewGroup itemAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition returns an adapter position, which counts header rows, so the first
        // visible position is subtracted to get the child index.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof ViewGroup ? (ViewGroup) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                touchItem = itemAt(downX, downY);
                // The down that closes another open row is kept from that row's children. sliding
                // stays false, so the list's own touch handling gets the rest of the gesture.
                if (openItem != null && touchItem != openItem) {
                    closeSlide();
                    return true;
                }
                startScroll = touchItem == null ? 0 : touchItem.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Example with touchSlop 8: dx -20 and dy 5 on a row with a button starts a slide,
                // while dx -20 and dy 30 leaves the gesture to the list's scrolling. The check
                // uses the absolute value of dx, so a drag in either direction counts.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && menuWidth(touchItem) > 0) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!sliding || touchItem == null) {
            return super.onTouchEvent(ev);
        }
        int width = menuWidth(touchItem);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example: for a closed row (startScroll 0) with a 200px button, a drag of 120px
                // to the left gives x = 0 - (-120) = 120. A drag to the right gives a negative x
                // that is clamped to 0, and a drag of more than 200px to the left is clamped to
                // 200.
                int x = (int) (startScroll - (ev.getX() - downX));
                touchItem.scrollTo(Math.max(0, Math.min(width, x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                // With width 200, a scrollX of 101 snaps open and 100 snaps shut. Because of
                // integer division, width 201 also uses 100 as its threshold.
                if (touchItem.getScrollX() > width / 2) {
                    touchItem.scrollTo(width, 0);
                    openItem = touchItem;
                    if (deleteBtnShowListener != null) {
                        deleteBtnShowListener.onDeleteBtnShow(true, touchItem);
                    }
                } else {
                    touchItem.scrollTo(0, 0);
                    // A row dragged shut drops its open state, but unlike closeSlide this makes no
                    // listener call.
                    if (openItem == touchItem) {
                        openItem = null;
                    }
                }
                return true;
            default:
                // Any other action during a slide is consumed without effect.
                return true;
        }
    }
}
