package com.selroria.testsupport;

import android.view.View;

/**
 * A finger's tap on the window a view lies in when that is not an activity's (a pop-up's or a dialog's): given at
 * the view's centre to the window's root, it reaches whichever view lies uppermost there, not the view itself.
 */
public final class WindowTap {

    private WindowTap() {}

    public static void tap(View view) {
        LaidOut.touch(view.getRootView(), LaidOut.at(view));
    }
}
