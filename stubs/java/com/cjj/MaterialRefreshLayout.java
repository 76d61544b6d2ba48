// Stand-in for MaterialRefreshLayout (com.cjj), which no registry serves: a FrameLayout around one scrolling child.
// Pulling the child down from its top past a threshold (or autoRefresh()) shows a spinner and calls the
// listener's onRefresh; with load-more on, pulling up at the bottom calls onRefreshLoadMore. finishRefresh() and
// finishRefreshLoadMore() put it back. Disabled (setEnabled(false)) it passes every touch to the child.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Follows one vertical drag at a time: a move past the touch slop at the content's top (or, with
 * load-more on, its bottom) is claimed, the content shifts by half the finger's travel, and
 * releasing past the threshold starts a refresh or load-more that lasts until its finish call.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener refreshListener;
    private boolean isRefreshing;
    private boolean isLoadMoreing;
    private boolean isLoadMore;
    private final ProgressBar headerSpinner;
    private final ProgressBar footerSpinner;
    private final float pullThreshold;
    private final int touchSlop;
    private float downY;
    private float dragY;
    private boolean dragging;
    private int dragDirection; // 1 down (refresh), -1 up (load more)

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet goes only to FrameLayout; this stub reads none of the library's styled
     * attributes and shows two plain ProgressBar spinners instead of its wave and circle-progress
     * header.
     */
    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        pullThreshold = 70 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int size = (int) (36 * density);
        headerSpinner = new ProgressBar(context);
        headerSpinner.setVisibility(GONE);
        footerSpinner = new ProgressBar(context);
        footerSpinner.setVisibility(GONE);
        LayoutParams top = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        top.topMargin = (int) (12 * density);
        LayoutParams bottom = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bottom.bottomMargin = (int) (12 * density);
        addViewInLayout(headerSpinner, -1, top, true);
        addViewInLayout(footerSpinner, -1, bottom, true);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public boolean isLoadMoreing() {
        return isLoadMoreing;
    }

    /** The scrolling child the layout wraps (the first child that is not one of its spinners). */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerSpinner && child != footerSpinner) {
                return child;
            }
        }
        return null;
    }

    public void autoRefresh() {
        post(this::startRefresh);
    }

    public void autoRefreshLoadMore() {
        post(this::startLoadMore);
    }

    private void startRefresh() {
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        headerSpinner.setVisibility(VISIBLE);
        headerSpinner.bringToFront();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (isLoadMoreing) {
            return;
        }
        isLoadMoreing = true;
        footerSpinner.setVisibility(VISIBLE);
        footerSpinner.bringToFront();
        if (refreshListener != null) {
            refreshListener.onRefreshLoadMore(this);
        }
    }

    public void finishRefresh() {
        isRefreshing = false;
        headerSpinner.setVisibility(GONE);
        resetContent();
        if (refreshListener != null) {
            refreshListener.onfinish();
        }
    }

    public void finishRefreshing() {
        finishRefresh();
    }

    public void finishRefreshLoadMore() {
        isLoadMoreing = false;
        footerSpinner.setVisibility(GONE);
        resetContent();
        if (refreshListener != null) {
            refreshListener.onfinish();
        }
    }

    private void resetContent() {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || isRefreshing || isLoadMoreing) {
            return super.onInterceptTouchEvent(ev);
        }
        View content = getContentView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (content == null) {
                    break;
                }
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
                    dragDirection = 1;
                    return true;
                }
                if (isLoadMore && dy < -touchSlop && !content.canScrollVertically(1)) {
                    dragging = true;
                    dragDirection = -1;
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
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        View content = getContentView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragY = (ev.getY() - downY) / 2;
                if (dragDirection == 1) {
                    dragY = Math.max(0, Math.min(dragY, pullThreshold * 1.5f));
                } else {
                    dragY = Math.min(0, Math.max(dragY, -pullThreshold * 1.5f));
                }
                if (content != null) {
                    content.setTranslationY(dragY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (content != null) {
                    content.setTranslationY(0);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dragY) >= pullThreshold) {
                    if (dragDirection == 1) {
                        startRefresh();
                    } else {
                        startLoadMore();
                    }
                }
                dragY = 0;
                return true;
            default:
                return true;
        }
    }
}
