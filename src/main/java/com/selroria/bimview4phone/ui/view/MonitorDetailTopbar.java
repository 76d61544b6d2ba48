/*
 * Top bar that inflates its own layout, sizes a spacer to the status bar height, and passes
 * back-button taps to an optional listener. On Lollipop and later the spacer is shown at the
 * status bar height; on older versions it is hidden. The title text only becomes visible once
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
 * 监测详情界面顶部导航栏
 */
public class MonitorDetailTopbar extends FrameLayout {
    private OnBtnListener listener;

    private TextView titleView;

    public MonitorDetailTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public MonitorDetailTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_monitordetail_topbar, this);

        View topView = findViewById(R.id.topbar_top);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //禁用沉浸模式
            topView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
            // The spacer is as tall as the status bar, which keeps the bar's buttons and title
            // below the system status area.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(getContext()));
            topView.setLayoutParams(lp);
        }


        ImageButton backIbtn = (ImageButton) findViewById(R.id.ibtn_back);
        backIbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener may be set yet; in that case the tap does nothing.
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
        // The title view keeps the visibility its layout gives it until setTitle makes it visible.
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnBtnListener(OnBtnListener onBtnListener) {
        this.listener = onBtnListener;
    }

    public void setTitle(String title){
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * Callback for the back button, called on the main thread from the click handler.
     */
    public interface OnBtnListener {
        void onBackClick();
    }

}
