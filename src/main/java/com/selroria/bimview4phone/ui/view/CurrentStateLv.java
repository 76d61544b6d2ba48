/*
 * A ListView meant to sit two levels inside a scrolling container. On every touch it first asks
 * its grandparent not to intercept, which keeps vertical drags inside the list. It hands control
 * back when a drag would scroll past the list's edge or moves mostly sideways.
 */
package com.selroria.bimview4phone.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ListView;

import app.util2.Utils;

public class CurrentStateLv extends ListView {
    private float downX;
    private float downY;
    private float deltaX;
    private float deltaY;

    public CurrentStateLv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurrentStateLv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent scrollView = getParent();
        ViewParent view = scrollView.getParent();
        view.requestDisallowInterceptTouchEvent(true);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the DOWN point, not from the previous move.
                deltaX = ev.getX() - downX;
                deltaY = ev.getY() - downY;

                // Example: a downward pull at the top, an upward push at the bottom, or a move
                // with |deltaX| 30 and |deltaY| 10 lets the outer view take over.
                if ((deltaY > 0 && Utils.isAtTop(this)) ||
                        (deltaY < 0 && Utils.isAtBottom(this)) ||
                        Math.abs(deltaX) > Math.abs(deltaY)) {
                    view.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
