// Stand-in for MuPDFCore (com.artifex.mupdfdemo, the MuPDF viewer), which no registry serves: a plain PDF core
// over the platform's android.graphics.pdf.PdfRenderer. It opens the file, counts pages, gives page sizes and
// draws a page into a bitmap; where the platform cannot render (no renderer on the host) pages stay blank.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;

public class MuPDFCore {
    /** A4 in points, the size of a page that cannot be read. */
    private static final PointF DEFAULT_PAGE = new PointF(595f, 842f);

    private final Context context;
    private final String fileName;
    private PdfRenderer renderer;
    private int pageCount;
    private boolean alertsActive;

    public MuPDFCore(Context context, String filename) throws Exception {
        this.context = context;
        this.fileName = filename;
        File file = new File(filename);
        if (!file.exists()) {
            throw new Exception("Cannot open file: " + filename);
        }
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            renderer = new PdfRenderer(fd);
            pageCount = renderer.getPageCount();
        } catch (Throwable t) {
            // The host has no PDF renderer: the document shows as one blank page.
            renderer = null;
            pageCount = 1;
        }
    }

    /** Told once the document is on screen: its first page view laid out (at once if that happened already). */
    public interface OnPDFLoadCompleteListener {
        void onLoadComplete();
    }

    private OnPDFLoadCompleteListener loadListener;
    private boolean shown;

    public void setOnPDFLoadCompleteListener(OnPDFLoadCompleteListener listener) {
        loadListener = listener;
        if (shown && listener != null) {
            listener.onLoadComplete();
        }
    }

    /** A page view of this document was laid out. */
    void pageShown() {
        if (!shown) {
            shown = true;
            if (loadListener != null) {
                loadListener.onLoadComplete();
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    public synchronized int countPages() {
        return pageCount;
    }

    /** The page's size in points. */
    public synchronized PointF getPageRawSize(int page) {
        if (renderer == null || page < 0 || page >= pageCount) {
            return new PointF(DEFAULT_PAGE.x, DEFAULT_PAGE.y);
        }
        try (PdfRenderer.Page p = renderer.openPage(page)) {
            return new PointF(p.getWidth(), p.getHeight());
        } catch (Throwable t) {
            return new PointF(DEFAULT_PAGE.x, DEFAULT_PAGE.y);
        }
    }

    /** The page's size scaled to the screen width, as the page views lay it out. */
    public synchronized PointF getPageSize(int page) {
        PointF raw = getPageRawSize(page);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (width <= 0 || raw.x <= 0) {
            return raw;
        }
        return new PointF(width, width * raw.y / raw.x);
    }

    /** Draws the page, scaled to pageW x pageH, into the bitmap (white where it cannot be drawn). */
    public synchronized void drawPage(Bitmap bm, int page, int pageW, int pageH) {
        bm.eraseColor(Color.WHITE);
        if (renderer == null || page < 0 || page >= pageCount) {
            return;
        }
        try (PdfRenderer.Page p = renderer.openPage(page)) {
            Matrix m = new Matrix();
            m.setScale(pageW / (float) p.getWidth(), pageH / (float) p.getHeight());
            p.render(bm, null, m, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } catch (Throwable t) {
            // Left blank.
        }
    }

    /** Documents opened here are never encrypted: PdfRenderer refuses protected files at open. */
    public boolean needsPassword() {
        return false;
    }

    public boolean authenticatePassword(String password) {
        return true;
    }

    /** Form alerts (JavaScript dialogs) are not raised by this core; start/stop only mark the state. */
    public void startAlerts() {
        alertsActive = true;
    }

    public void stopAlerts() {
        alertsActive = false;
    }

    public synchronized void onDestroy() {
        if (renderer != null) {
            try {
                renderer.close();
            } catch (Throwable t) {
                // Already closed.
            }
            renderer = null;
        }
    }
}
