/*
 * A RelativeLayout that, on each touch, asks its fifth ancestor to stop intercepting when that
 * ancestor is a ViewPager, so gestures inside stay with the children instead of turning pages.
 */
package com.selroria.bimview4phone.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * 解决滑动冲突的布局
 */
public class HandleEventLayout extends RelativeLayout {

    public HandleEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandleEventLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The depth is fixed at five, and each ancestor up to the fourth must exist, so the layout
        // must be nested at least that deep.
        ViewParent viewPagerlayout = getParent().getParent().getParent().getParent().getParent();
        if (viewPagerlayout instanceof ViewPager) {
            viewPagerlayout.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
