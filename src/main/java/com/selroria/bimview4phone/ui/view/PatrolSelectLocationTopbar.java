/*
 * Top bar for the patrol location picker. It inflates its own layout, sizes a spacer to the status
 * bar height on Lollipop and later (hiding it on older versions), and gives the bar a background
 * in code. Back and confirm taps both go to one optional listener. The title shows only after
 * setTitle is called.
 */
package com.selroria.bimview4phone.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroria.bimview4phone.R;

import app.util2.DensityUtils;

/**
 * 巡检选择位置界面顶部导航栏
 */
public class PatrolSelectLocationTopbar extends FrameLayout {
    private OnTopbarListener listener;

    private TextView titleView;
    private TextView sureText;

    public PatrolSelectLocationTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public PatrolSelectLocationTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_patrol_selectlocation_topbar, this);

        View topView = findViewById(R.id.topbar_top);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //禁用沉浸模式
            topView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
            // Matching the spacer to the status bar height keeps the bar's contents below the
            // system status area.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(getContext()));
            topView.setLayoutParams(lp);
        }

        LinearLayout topbarMain = (LinearLayout) findViewById(R.id.topbar_parent);
        // The background is set here in code, not taken from the layout, so it overrides any
        // background the layout declares on this container.
        topbarMain.setBackgroundResource(R.drawable.topbar_bg1);

        ImageButton backIbtn = (ImageButton) findViewById(R.id.ibtn_back);
        backIbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is dropped.
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });

        sureText = (TextView) findViewById(R.id.tv_sure);
        // Confirm taps go through the same listener as back taps, so setting a listener wires both
        // at once.
        sureText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSureClick();
                }
            }
        });

        // The title view keeps its layout-defined visibility until setTitle is called.
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    public void setOnTopbarListener(OnTopbarListener onTopbarListener) {
        this.listener = onTopbarListener;
    }

    public void setTitle(String title){
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * Single callback for both buttons; a new listener set with setOnTopbarListener replaces the
     * old one.
     */
    public interface OnTopbarListener{
        void onBackClick();
        void onSureClick();
    }
}
