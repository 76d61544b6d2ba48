/*
 * Top bar with an optional left and right image button and a title, inflated from the topbar_web
 * layout in the constructor. On Lollipop and newer a spacer view at the top is sized to the status
 * bar height; older versions hide it. Each setter changes one part, and configure applies four at
 * once. Button clicks go to whichever listener is held at click time, so listeners can be set or
 * replaced at any point.
 */
package com.selroria.libldn.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroria.libldn.R;

import app.util2.DensityUtils;

public class WebTopBar extends LinearLayout {

    private OnLeftBtnClickListener leftClickListener;
    private OnRightBtnClickListener rightClickListener;
    private TextView titleView;
    private ImageButton leftButton, rightButton;
    private Context context;
    private View topView;

    public WebTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * context must be stored before initViews, which reads it for the inflater and the status bar
     * height.
     */
    public WebTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * A negative button id hides that button, an empty title keeps the current text, and a
     * background id of zero or less keeps the current background.
     */
    public void configure(int leftBtnResId, int rightBtnResId, String titleStr, int bkgResId) {
        setLeftBtnUI(leftBtnResId);
        setRightBtnUI(rightBtnResId);
        setTitle(titleStr);
        setBackgroundRes(bkgResId);
    }

    /**
     * Colors the inner topbar_parent layout, not this view itself.
     */
    @Override
    public void setBackgroundColor(int bkgColor) {
        LinearLayout parentLayout = findViewById(R.id.topbar_parent);
        parentLayout.setBackgroundColor(bkgColor);
    }

    public void setBackgroundRes(int resId) {
        if (resId > 0) {
            LinearLayout parentLayout = findViewById(R.id.topbar_parent);
            parentLayout.setBackgroundResource(resId);
        }
    }

    public void setTitle(String titleStr) {
        if (!TextUtils.isEmpty(titleStr)) {
            titleView.setText(titleStr);
        }
    }

    public void setTitleColor(int textColor) {
        titleView.setTextColor(textColor);
    }

    /**
     * A gravity of zero or less is ignored, so the title keeps its current gravity.
     */
    public void setTitleGravity(int gravity) {
        if (gravity > 0) {
            titleView.setGravity(gravity);
        }
    }

    /**
     * A negative id removes the button from the row with GONE. Any other id, including zero, shows
     * the button with that image.
     */
    public void setLeftBtnUI(int resId) {
        if (resId < 0) {
            leftButton.setVisibility(GONE);
        } else {
            leftButton.setVisibility(VISIBLE);
            leftButton.setImageResource(resId);
        }
    }

    /**
     * 设置左侧按钮的UI，如果其图标为透明，该按钮依旧占据位置
     *
     * @param resIcon 图标资源
     */
    public void setLeftBtnUIV2(int resIcon) {
        // INVISIBLE, unlike GONE in setLeftBtnUI, keeps the button's space in the row.
        if (resIcon < 0) {
            leftButton.setVisibility(INVISIBLE);
        } else {
            leftButton.setVisibility(VISIBLE);
            leftButton.setImageResource(resIcon);
        }
    }

    /**
     * Same rule as setLeftBtnUI, applied to the right button.
     */
    public void setRightBtnUI(int resId) {
        if (resId < 0) {
            rightButton.setVisibility(GONE);
        } else {
            rightButton.setVisibility(VISIBLE);
            rightButton.setImageResource(resId);
        }
    }

    /**
     * 设置右侧按钮的UI，如果其图标为透明，该按钮依旧占据位置
     *
     * @param resIcon 图标资源
     */
    public void setRightBtnUIV2(int resIcon) {
        // Same as setLeftBtnUIV2, applied to the right button.
        if (resIcon < 0) {
            rightButton.setVisibility(INVISIBLE);
        } else {
            rightButton.setVisibility(VISIBLE);
            rightButton.setImageResource(resIcon);
        }
    }

    public void setOnLeftBtnClickListener(OnLeftBtnClickListener leftBtnClickListener) {
        this.leftClickListener = leftBtnClickListener;
    }

    public void setOnRightBtnClickListener(OnRightBtnClickListener rightBtnClickListener) {
        this.rightClickListener = rightBtnClickListener;
    }

    public void hideTopView() {
        if (null != topView) {
            topView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.topbar_web, this);

        topView = findViewById(R.id.topbar_top);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            topView.setVisibility(View.GONE);
        } else {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(context));
            topView.setLayoutParams(layoutParams);
        }
        leftButton = findViewById(R.id.ibtn_left_topbar);
        rightButton = findViewById(R.id.ibtn_right_topbar);
        titleView = findViewById(R.id.tv_title);

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time. With none set, the click does nothing.
                if (null != leftClickListener) {
                    leftClickListener.onClick();
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != rightClickListener) {
                    rightClickListener.onClick();
                }
            }
        });
    }

    public TextView getTitleTv() {
        return titleView;
    }

    public interface OnLeftBtnClickListener {
        void onClick();
    }

    public interface OnRightBtnClickListener {
        void onClick();
    }
}
