/*
 * Edit/delete panel for a marker on a PDF page view. show clamps the bubble point so the panel
 * stays within the page horizontally, then attaches it to the LbPDFPageView at that point; hide
 * detaches it. Taps on either button are throttled with a 2000 ms window and forwarded to the
 * listener from the latest show, if there is one.
 */
package com.selroria.drawings.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selroria.drawings.R;
import com.selroria.lbcommon.business.previewpdf.LbPDFPageView;

import app.util.ThrottledClickListener;

import app.util2.DensityUtils;

/**
 * PDF 编辑标注(编辑、删除按钮)的view
 */

public class PdfDrawingCoMarkerEditView extends FrameLayout {

    private PdfMarkerEditListener listener;

    private LinearLayout editPanel;
    private ImageView editButton;
    private ImageView deleteButton;

    private LbPDFPageView pdfPage;
    /**
     * True only while the panel is attached by show; hide uses it to return early.
     */
    private boolean shown = false;

    public PdfDrawingCoMarkerEditView(Context context) {
        super(context);
        initView(context);
    }

    public PdfDrawingCoMarkerEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PdfDrawingCoMarkerEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void show(LbPDFPageView pdfPage, Point bubblePoint, Point markerPoint, PdfMarkerEditListener
            listener) {
        if (this.shown) {
            // Tears down any earlier placement before the new page and listener are stored.
            this.hide();
        }
        this.listener = listener;
        this.pdfPage = pdfPage;

        // With no page, nothing is attached and shown stays false, but the listener from this call
        // is kept.
        if(this.pdfPage == null) {
            return;
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);

        // Removing first avoids adding the view to the page twice when show is called again.
        this.pdfPage.removeViewGroup(this);

        int editViewWidth = DensityUtils.dp2px(this.getContext(), 128);
        int pageWidth = this.pdfPage.getMeasuredWidth();

        // Keeps x within [0, pageWidth - 128dp]. Example at density 3 with a 1080px page: 128dp is
        // 384px, so x=900 becomes 696. This writes into the caller's Point.
        if(bubblePoint.x < 0) {
            bubblePoint.x = 0;
        }
        else if(bubblePoint.x + editViewWidth > pageWidth) {
            bubblePoint.x = pageWidth - editViewWidth;
        }

        // A bubble above the page top is moved to the marker's own y instead of being clamped to
        // 0.
        if(bubblePoint.y < 0) {
            bubblePoint.y = markerPoint.y;
        }

        this.editPanel.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
        this.pdfPage.addViewGroup(this, bubblePoint.x, bubblePoint.y);
        this.shown = true;
    }

    public void hide() {
        if (!this.shown) return;
        this.editPanel.setVisibility(GONE);
        this.setVisibility(GONE);
        if (this.pdfPage != null) {
            this.pdfPage.removeViewGroup(this);
        }
        this.shown = false;
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.dwg_comarker_edit, this);
        editPanel = (LinearLayout) findViewById(R.id.lnly_marker_edit);
        editButton = (ImageView) findViewById(R.id.iv_edit);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        editButton.setOnClickListener(new ThrottledClickListener(2000) {
            @Override
            public void onThrottledClick(View view) {
                // The null checks make a tap before the first show, or after a show with a null
                // listener, do nothing.
                if(PdfDrawingCoMarkerEditView.this.listener != null) {
                    PdfDrawingCoMarkerEditView.this.listener.onEdit();
                }
            }
        });
        deleteButton.setOnClickListener(new ThrottledClickListener(2000) {
            @Override
            public void onThrottledClick(View view) {
                if(PdfDrawingCoMarkerEditView.this.listener != null) {
                    PdfDrawingCoMarkerEditView.this.listener.onDelete();
                }
            }
        });
    }


    public interface PdfMarkerEditListener {

        void onEdit();

        void onDelete();
    }
}
