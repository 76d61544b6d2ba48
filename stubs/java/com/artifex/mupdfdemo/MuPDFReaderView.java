// Stand-in for MuPDFReaderView (com.artifex.mupdfdemo, the MuPDF viewer), which no registry serves: the reader view
// the PDF screen subclasses for its page, tap and motion callbacks.
package com.artifex.mupdfdemo;

import android.content.Context;

public class MuPDFReaderView extends ReaderView {

    public MuPDFReaderView(Context context) {
        super(context);
    }
}
