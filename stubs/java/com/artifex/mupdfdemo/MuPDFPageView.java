// Stand-in for MuPDFPageView (com.artifex.mupdfdemo, the MuPDF viewer), which no registry serves: a page view whose
// page is drawn by the MuPDFCore.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

public class MuPDFPageView extends PageView {
    protected final MuPDFCore mCore;

    public MuPDFPageView(Context c, Object filePickerSupport, MuPDFCore core, Point parentSize, Bitmap sharedHqBm) {
        super(c, parentSize, sharedHqBm);
        mCore = core;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (right > left) {
            mCore.pageShown();
        }
    }

    @Override
    protected void drawPage(Bitmap bm, int pageW, int pageH) {
        mCore.drawPage(bm, mPageNumber, pageW, pageH);
    }
}
