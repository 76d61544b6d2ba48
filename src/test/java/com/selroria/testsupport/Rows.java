package com.selroria.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

/** What a user sees of a row: the row and its part laid out with a size, the part inside the row (a tap on it lands on the row). */
public final class Rows {

    private Rows() {}

    public static void seenIn(View row, View part) {
        assertTrue("the row has a size", row.getWidth() > 0 && row.getHeight() > 0);
        assertTrue("its part has a size", part.getWidth() > 0 && part.getHeight() > 0);
        View v = part;
        while (v != null && v != row) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        assertEquals("the part is in its row", row, v);
    }
}
