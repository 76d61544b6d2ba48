package com.selroria.testsupport;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Where views lie on the laid-out screen, and a finger's tap there, for checks that no view covers another. */
public final class LaidOut {

    private LaidOut() {}

    /** Where the view lies in its window. */
    public static Rect at(View view) {
        int[] p = new int[2];
        view.getLocationInWindow(p);
        return new Rect(p[0], p[1], p[0] + view.getWidth(), p[1] + view.getHeight());
    }

    /** The views are shown, have a size, and none of them overlaps another. */
    public static void apart(View... views) {
        for (int i = 0; i < views.length; i++) {
            Rect r = at(views[i]);
            assertTrue(name(views[i]) + " not shown with a size: " + r, views[i].isShown() && r.width() > 0 && r.height() > 0);
            for (int j = 0; j < i; j++)
                assertTrue(name(views[j]) + " and " + name(views[i]) + " overlap", !Rect.intersects(at(views[j]), r));
        }
    }

    /** The view lies wholly below the bar. */
    public static void below(View bar, View view) {
        assertTrue(name(view) + " at " + at(view) + " not below " + name(bar) + " at " + at(bar), at(view).top >= at(bar).bottom);
    }

    /**
     * The panel (a drawer or a pop-up's view) hides the page it lies over behind each of its words: drawn over a page
     * of one marker colour, no pixel of that colour shows in a word's place. Needs native graphics.
     */
    public static void hides(View panel, View... words) {
        Bitmap drawn = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.MAGENTA);
        panel.draw(new Canvas(drawn));
        Rect p = at(panel);
        for (View word : words) {
            Rect r = at(word);
            assertTrue(name(word) + " at " + r + " not on " + name(panel) + " at " + p, r.width() > 0 && p.contains(r));
            for (int y = r.top; y < r.bottom; y++)
                for (int x = r.left; x < r.right; x++)
                    assertTrue(name(word) + ": the page shows through " + name(panel) + " at " + x + "," + y,
                            drawn.getPixel(x - p.left, y - p.top) != Color.MAGENTA);
        }
    }

    /**
     * A finger's tap on the window at the view's centre: it reaches whichever view lies uppermost there, as on a
     * phone, not the view itself.
     */
    public static void tap(Activity activity, View view) {
        touch(activity.getWindow().getDecorView(), at(view));
    }

    /** A finger's down and up at the rect's centre, given to the window's root view. */
    static void touch(View root, Rect r) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        AppDriver.pause();
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId());
    }
}
