/*
 * Top bar that inflates a layout with a status-bar spacer, a left button, two right buttons, a
 * tappable title and an arrow icon. A resource id below 0 hides the matching button or arrow;
 * otherwise that image is shown. Click listeners are stored in fields and called only when set.
 * The wiring is crossed: the button configured by setSecondBtnUI calls the third-button listener,
 * and the one configured by setThirdBtnUI calls the second-button listener. Subclasses reach the
 * child views through the protected fields.
 */
package com.selroria.myluban.commonui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroria.iworks.entp.R;

import app.util2.DensityUtils;

public class HomeTopbar extends FrameLayout {

    protected ImageButton leftButton;
    protected ImageButton rightButton;
    protected ImageButton rightButton2;
    protected LinearLayout titleLayout;
    protected TextView titleView;
    protected ImageView arrowView;

    private View topView;
    private OnFirstBtnClickListener firstBtnListener;
    private OnSecondBtnClickListener secondBtnListener;
    private OnThirdBtnClickListener thirdBtnListener;
    private OnTitleClickListener titleClickListener;

    public HomeTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public HomeTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Title, buttons and background are applied in this order. Passing -1 hides a button, and a
     * background of -1 leaves the existing background as it is.
     */
    public void setButtons(int res1, int res2, int res3, String title, int parentBackgroundColor) {
        setTitle(title);
        setFirstBtnUI(res1);
        setSecondBtnUI(res2);
        setThirdBtnUI(res3);
        setParentBackgroundColor(parentBackgroundColor);
    }

    /**
     * A null title leaves the current text unchanged.
     */
    public void setTitle(String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    /**
     * The left button uses GONE, while the right buttons below use INVISIBLE, which keeps their
     * space in the layout.
     */
    public void setFirstBtnUI(int resId) {
        if (resId < 0) {
            leftButton.setVisibility(GONE);
        } else {
            leftButton.setVisibility(VISIBLE);
            leftButton.setImageResource(resId);
        }
    }

    public void setSecondBtnUI(int resId) {
        if (resId < 0) {
            rightButton.setVisibility(INVISIBLE);
        } else {
            rightButton.setVisibility(VISIBLE);
            rightButton.setImageResource(resId);
        }
    }

    public void setThirdBtnUI(int resId) {
        if (resId < 0) {
            rightButton2.setVisibility(INVISIBLE);
        } else {
            rightButton2.setVisibility(VISIBLE);
            rightButton2.setImageResource(resId);
        }
    }

    protected void setArrowDrawable(int resId) {
        if (resId < 0) {
            arrowView.setVisibility(GONE);
        } else {
            arrowView.setVisibility(VISIBLE);
            arrowView.setImageResource(resId);
        }
    }

    public void setOnFirstBtnClickListener(OnFirstBtnClickListener listener) {
        this.firstBtnListener = listener;
    }

    public void setOnSecondBtnClickListener(OnSecondBtnClickListener listener) {
        this.secondBtnListener = listener;
    }

    public void setOnThirdBtnClickListener(OnThirdBtnClickListener listener) {
        this.thirdBtnListener = listener;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }



    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_home_topbar, this);

        this.topView = findViewById(R.id.topbar_top);
        // Below Lollipop the spacer is hidden. Otherwise its height is set to the status bar
        // height, and it uses LinearLayout params, which assumes its parent is a LinearLayout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.topView.setVisibility(GONE);
        } else {
            android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(getContext()));
            topView.setLayoutParams(lp);
        }

        leftButton = findViewById(R.id.ib_left);
        rightButton = findViewById(R.id.ib_right);
        rightButton2 = findViewById(R.id.ib_right2);
        titleLayout = findViewById(R.id.lnly_title);
        // The title id is taken from the Rong IM kit's R class, not from the app's own R.
        titleView = findViewById(io.rong.imkit.R.id.tv_title);
        arrowView = findViewById(R.id.iv_arrow);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstBtnListener != null) {
                    firstBtnListener.onFirstBtnClick();
                }
            }
        });

        // rightButton, which setSecondBtnUI configures, reports to the third-button listener.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thirdBtnListener != null) {
                    thirdBtnListener.onThirdBtnClick();
                }
            }
        });

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClick();
                }
            }
        });

        // rightButton2, which setThirdBtnUI configures, reports to the second-button listener.
        rightButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondBtnListener != null) {
                    secondBtnListener.onSecondBtnClick();
                }
            }
        });

    }

    /**
     * Despite the parameter name, the value is passed to setBackgroundResource as a resource id.
     * topbar_parent must be a LinearLayout for the cast to succeed.
     */
    private void setParentBackgroundColor(int resColorId) {
        if(resColorId != -1){
            LinearLayout linearLayout = (LinearLayout)findViewById(R.id.topbar_parent);
            linearLayout.setBackgroundResource(resColorId);
        }
    }

    public interface OnFirstBtnClickListener {

        void onFirstBtnClick();
    }

    public interface OnSecondBtnClickListener {

        void onSecondBtnClick();
    }

    public interface OnThirdBtnClickListener {

        void onThirdBtnClick();
    }

    public interface OnTitleClickListener {

        void onTitleClick();
    }
}
