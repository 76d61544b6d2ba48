package com.selroria.testsupport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/** A pop-up a user opened and its words (a finger's tap on its window: WindowTap). */
public final class PopupTaps {

    private PopupTaps() {}

    /** The pop-up opened last, once shown. */
    public static PopupWindow latest() {
        PopupWindow popup = null;
        for (int i = 0; i < 100 && (popup == null || !popup.isShowing()); i++) {
            AppDriver.pause();
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        if (popup == null || !popup.isShowing()) fail("no pop-up shows");
        return popup;
    }

    /** The shown text view of the pop-up holding text, once laid out. */
    public static TextView word(PopupWindow popup, String text) {
        for (int i = 0; i < 100; i++) {
            TextView view = AppDriver.findText(popup.getContentView(), text);
            if (view != null && view.getWidth() > 0) return view;
            AppDriver.pause();
        }
        fail(text + " not shown on the pop-up");
        return null;
    }

    /** The pop-up closes (a list's click comes after its row's pressed state, a little after the finger lifts). */
    public static void closes(PopupWindow popup) {
        for (int i = 0; i < 50 && popup.isShowing(); i++) AppDriver.pause();
        assertFalse("the pop-up stays open", popup.isShowing());
    }
}
