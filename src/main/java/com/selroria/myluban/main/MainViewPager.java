/*
 * A ViewPager that takes a touch gesture away from its children once the finger has moved mostly
 * sideways.
 */
package com.selroria.myluban.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MainViewPager extends ViewPager {

    protected float[] touchDownXY = new float[2];

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates of the press are kept so every later move is measured
                // from this start.
                touchDownXY[0] = ev.getRawX();
                touchDownXY[1] = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getRawX();
                float curY = ev.getRawY();
                float diffX = Math.abs(curX - touchDownXY[0]);
                float diffY = Math.abs(curY - touchDownXY[1]);
                // Example: down at (100, 200) and move to (120, 205) give 20 > 15 and 20 > 5, so
                // the pager intercepts; a move to (110, 230) falls through to super.
                if (Math.abs(diffX) > 15
                        && Math.abs(diffX) > Math.abs(diffY)) {
                    // 监听到横向滑动，开始滑动页面
                    return true;
                }
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }
}
