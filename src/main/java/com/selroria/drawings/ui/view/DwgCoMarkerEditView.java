/*
 * Floating edit/delete button panel for a collaboration marker, placed above a point inside a
 * RelativeLayout. show attaches it to the given parent with margins computed by updatePosition,
 * and hide detaches it. The shown flag makes a repeated show tear down the previous placement
 * first. Button taps go to the CoMarkerEditListener from the latest show call and are throttled
 * with a 2000 ms window.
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

import app.util.ThrottledClickListener;

import app.util2.DensityUtils;

/**
 * 编辑标注(编辑、删除按钮)的view
 */

public class DwgCoMarkerEditView extends FrameLayout {

    private Context context;
    private CoMarkerEditListener listener;

    private LinearLayout editPanel;
    private ImageView editButton;
    private ImageView deleteButton;
    private RelativeLayout parentLayout;
    /**
     * True only between a show and the next hide; hide returns early otherwise.
     */
    private boolean shown = false;

    /**
     * Read once at construction and used to keep the panel's left margin within the screen width.
     */
    private int screenWidth;
    private int screenHeight;

    public DwgCoMarkerEditView(Context context) {
        super(context);
        initView(context);
    }

    public DwgCoMarkerEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DwgCoMarkerEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void show(RelativeLayout parentLayout, Point position, CoMarkerEditListener listener) {
        // Hiding first detaches the view from any previous parent before the new one is used.
        if (this.shown) {
            this.hide();
        }
        this.listener = listener;
        this.parentLayout = parentLayout;
        this.editPanel.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        updatePosition(lp, position);
        this.setLayoutParams(lp);

        // Removing before adding keeps the view from being added twice when show is called again
        // with the same parent.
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
        inflater.inflate(R.layout.dwg_comarker_edit, this);
        editPanel = (LinearLayout) findViewById(R.id.lnly_marker_edit);
        editButton = (ImageView) findViewById(R.id.iv_edit);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        editButton.setOnClickListener(new ThrottledClickListener(2000) {
            @Override
            public void onThrottledClick(View view) {
                // The listener is set by show, so these buttons must not be tapped before the
                // first show call.
                DwgCoMarkerEditView.this.listener.onEdit();
            }
        });
        deleteButton.setOnClickListener(new ThrottledClickListener(2000) {
            @Override
            public void onThrottledClick(View view) {
                DwgCoMarkerEditView.this.listener.onDelete();
            }
        });
    }

    private void updatePosition(RelativeLayout.LayoutParams lp, Point position) {
        // 70dp is half of the 140dp kept free at the right edge below, so the panel is centred
        // horizontally on the point. The top margin lifts it above the point by the status bar
        // height plus 46dp and 12dp.
        int x = position.x - DensityUtils.dp2px(context, 70f);
        int y = position.y - DensityUtils.getStatusBarHeight(context) - DensityUtils.dp2px(context, 46f) - DensityUtils
                .dp2px(context,
                        12f);

        // Example at density 2: x=50 gives 50-140=-90, which is clamped to 0. On a 1080px screen,
        // x=1000 gives 860, which is above 1080-280=800, so it is clamped to 800.
        if (x <= 0) {
            x = 0;
        }
        if (x > screenWidth - DensityUtils.dp2px(context, 140f)) {
            x = screenWidth - DensityUtils.dp2px(context, 140f);
        }
        lp.setMargins(x, y, 0, 0);
    }


    public interface CoMarkerEditListener {

        void onEdit();

        void onDelete();
    }

}
