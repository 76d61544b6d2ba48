// Stand-in for ReaderView (com.artifex.mupdfdemo, the MuPDF viewer), which no registry serves: shows the adapter's
// pages one at a time, centred; a horizontal swipe moves to the next or previous page (onMoveToChild), a tap
// calls onTapMainDocArea and a drag onDocMotion. The current page and its neighbours are kept as children.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 5.0f;
    private float mScale = 1.0f;
    private ScaleGestureDetector mScaleGestureDetector;
    private Adapter mAdapter;
    private int mCurrent;
    private final SparseArray<View> mChildViews = new SparseArray<>();
    private final GestureDetector mGestureDetector;

    public ReaderView(Context context) {
        this(context, null);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTapMainDocArea();
                return true;
            }

            // A drag only reports onDocMotion in this stub and moves nothing, whereas MuPDF's
            // ReaderView pans the pages with it.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                onDocMotion();
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX < 0) {
                        moveToNext();
                    } else {
                        moveToPrevious();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        for (int i = 0; i < mChildViews.size(); i++) {
            removeView(mChildViews.valueAt(i));
        }
        mChildViews.clear();
        mCurrent = 0;
        if (getWidth() > 0) {
            refresh();
        } else {
            post(this::refresh);
        }
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public View getView(int i) {
        return mChildViews.get(i);
    }

    public View getDisplayedView() {
        return mChildViews.get(mCurrent);
    }

    public int getDisplayedViewIndex() {
        return mCurrent;
    }

    public void setDisplayedViewIndex(int i) {
        if (mAdapter != null && i >= 0 && i < mAdapter.getCount()) {
            mCurrent = i;
            refresh();
            onMoveToChild(i);
        }
    }

    public void moveToNext() {
        setDisplayedViewIndex(mCurrent + 1);
    }

    public void moveToPrevious() {
        setDisplayedViewIndex(mCurrent - 1);
    }

    /** Creates the current page and its neighbours, drops the others, and shows only the current one. */
    private void refresh() {
        if (mAdapter == null) {
            return;
        }
        for (int i = mChildViews.size() - 1; i >= 0; i--) {
            int key = mChildViews.keyAt(i);
            if (Math.abs(key - mCurrent) > 1) {
                removeView(mChildViews.valueAt(i));
                mChildViews.removeAt(i);
            }
        }
        for (int i = mCurrent - 1; i <= mCurrent + 1; i++) {
            if (i < 0 || i >= mAdapter.getCount() || mChildViews.get(i) != null) {
                continue;
            }
            View v = mAdapter.getView(i, null, this);
            mChildViews.put(i, v);
            // This stub stacks the neighbours centred over the current page and hides them, rather
            // than laying them beside it as MuPDF's ReaderView does, so a page change jumps with
            // no scroll.
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        }
        for (int i = 0; i < mChildViews.size(); i++) {
            mChildViews.valueAt(i).setVisibility(mChildViews.keyAt(i) == mCurrent ? VISIBLE : INVISIBLE);
        }
    }

    protected void onMoveToChild(int i) {
    }

    protected void onTapMainDocArea() {
    }

    protected void onDocMotion() {
    }

    /** The zoom of the shown page, 1 when unzoomed. */
    public float getScale() {
        return mScale;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mScale = Math.min(Math.max(mScale * detector.getScaleFactor(), MIN_SCALE), MAX_SCALE);
        View v = getDisplayedView();
        if (v != null) {
            v.setScaleX(mScale);
            v.setScaleY(mScale);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScaleGestureDetector == null) {
            mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        }
        mScaleGestureDetector.onTouchEvent(event);
        if (!mScaleGestureDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
