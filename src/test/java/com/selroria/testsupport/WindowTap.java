package com.selroria.testsupport;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * A finger's tap on the window a view lies in when that is not an activity's (a pop-up's or a dialog's): given at
 * the view's centre to the window's root, it reaches whichever view lies uppermost there, not the view itself.
 */
public final class WindowTap {

    private WindowTap() {}

    public static void tap(View view) {
        Rect r = LaidOut.at(view);
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        AppDriver.pause();
    }
}
