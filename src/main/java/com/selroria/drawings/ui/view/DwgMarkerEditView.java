/*
 * Floating edit/delete panel for a text marker, placed inside a RelativeLayout above a given
 * point. show stores the MakerText, listener and parent, positions the panel with updatePosition
 * and attaches it; hide detaches it. Each tap hands the stored marker back to the listener, so
 * callers learn which marker to edit or delete without tracking it themselves. Unlike the
 * collaboration variant, taps here are not throttled.
 */
package com.selroria.drawings.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selroria.drawings.R;
import com.selroria.drawings.common.DrawingDefine.MakerText;

import app.util2.DensityUtils;

/**
 * 编辑文字标注(编辑、删除按钮)的view
 */

public class DwgMarkerEditView extends FrameLayout {

    private Context context;
    private MarkerEditListener listener;

    private LinearLayout editPanel;
    private ImageView editButton;
    private ImageView deleteButton;
    private RelativeLayout parentLayout;
    /**
     * The marker from the latest show call; it is passed back unchanged in onEdit and onDelete.
     */
    private MakerText marker;
    /**
     * Guards hide so that it touches the parent only once per show.
     */
    private boolean shown = false;

    private int screenWidth;
    private int screenHeight;

    public DwgMarkerEditView(Context context) {
        super(context);
        initView(context);
    }

    public DwgMarkerEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DwgMarkerEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void show(MakerText marker, RelativeLayout parentLayout, Point position, MarkerEditListener listener) {
        // A second show without a hide moves the panel: the old placement is torn down before the
        // new marker and parent are stored.
        if (this.shown) {
            this.hide();
        }
        this.marker = marker;
        this.listener = listener;
        this.parentLayout = parentLayout;
        this.editPanel.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        updatePosition(lp, position);
        this.setLayoutParams(lp);

        // Detach first, so re-showing in the same parent does not add the view twice.
        if (parentLayout != null) {
            parentLayout.removeView(this);
        }
        parentLayout.addView(this);
        this.shown = true;
    }

    public void hide() {
        if (!this.shown) return;
        this.editPanel.setVisibility(GONE);
        this.setVisibility(GONE);
        if (this.parentLayout != null) {
            this.parentLayout.removeView(this);
        }
        this.shown = false;
    }

    private void initView(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        this.screenWidth = windowManager.getDefaultDisplay().getWidth();
        this.screenHeight = windowManager.getDefaultDisplay().getHeight();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.dwg_marker_edit, this);
        editPanel = (LinearLayout) findViewById(R.id.lnly_marker_edit);
        editButton = (ImageView) findViewById(R.id.iv_edit);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads listener and marker at tap time, so it reports whatever the most recent
                // show supplied.
                listener.onEdit(marker);
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(marker);
            }
        });
    }

    private void updatePosition(RelativeLayout.LayoutParams lp, Point position) {
        // The horizontal margin centres the panel on the point, since 70dp is half of the 140dp
        // kept free at the right edge. Vertically the panel sits the status bar height plus 58dp
        // (46dp + 12dp) above the point.
        int x = position.x - DensityUtils.dp2px(context, 70f);
        int y = position.y - DensityUtils.getStatusBarHeight(context) - DensityUtils.dp2px(context, 46f) - DensityUtils
                .dp2px(context,
                        12f);

        // Clamps x into [0, screenWidth - 140dp]. Example at density 3 on a 1080px screen:
        // position.x 1000 gives 790, which is above 1080-420=660, so the margin becomes 660.
        if (x <= 0) {
            x = 0;
        }
        if (x > screenWidth - DensityUtils.dp2px(context, 140f)) {
            x = screenWidth - DensityUtils.dp2px(context, 140f);
        }
        lp.setMargins(x, y, 0, 0);
    }


    public interface MarkerEditListener {

        void onEdit(MakerText marker);

        void onDelete(MakerText marker);
    }

}
