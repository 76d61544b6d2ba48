/*
 * Wraps ViewPager so that paging by touch can be switched off. canScroll starts false, so swiping
 * stays off until setCanScroll(true) is called.
 */
package com.selroria.datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * DO support to custom scroll
 */
public class CustomViewPager extends ViewPager {

    //是否可以进行滑动
    private boolean canScroll;

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //设置当前ViewPager是否可以滑动
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With canScroll false the superclass never sees the event and false is returned, so no
        // drag starts; the same guard below keeps the pager from taking touches away from its
        // children.
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }
}
