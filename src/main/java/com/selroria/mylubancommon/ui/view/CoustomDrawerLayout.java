/*
 * A side drawer that slides a container horizontally over the content, with a dimming shade and an
 * optional image toggle button. After inflation a posted runnable sets the container's width to
 * 85% of the screen's first size value. A second post then closes the drawer with zero duration,
 * so it starts shut once laid out. open and close animate the container's translationX between the
 * content width and 0; open fades the shade up to 0.6 alpha, while close hides the shade as it
 * starts. The opened flag is set by the callers of open and close, and the state listener is told
 * only by toggle, so taps on the shade close the drawer without notifying it.
 */
package com.selroria.mylubancommon.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selroria.mylubancommon.R;

import app.util2.DensityUtils;

/**
 * 自定义侧滑抽屉布局
 */
public class CoustomDrawerLayout extends RelativeLayout {

    private ImageView toggleButton;
    private RelativeLayout contentRl;
    private LinearLayout container;
    private RelativeLayout shade;
    /**
     * Updated right after an animation is started, not when it ends.
     */
    private boolean opened; //打开还是关闭状态
    private OnStateChangeListener stateListener;

    /**
     * Kept for inflation and for the Activity cast used to read the screen size.
     */
    private Context context;

    public CoustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    public CoustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        View.inflate(context, R.layout.layout_coustom_drawer, this);
        shade = (RelativeLayout) findViewById(R.id.rl_shade);
        toggleButton = (ImageView) findViewById(R.id.iv_button);
        contentRl = (RelativeLayout) findViewById(R.id.rl_content);
        container = (LinearLayout) findViewById(R.id.ll_container);
        //设置自定义控件属性
        if (attrs != null) {
            // obtainAttributes resolves without a theme. When no image_src is given, the toggle
            // button is hidden.
            TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.CoustomDrawerLayout);
            Drawable imageSrc = typedArray.getDrawable(R.styleable.CoustomDrawerLayout_image_src);
            if (null != imageSrc) {
                toggleButton.setVisibility(VISIBLE);
                toggleButton.setImageDrawable(imageSrc);
            } else {
                toggleButton.setVisibility(GONE);
            }
            typedArray.recycle();
        }

        // Closes only when open, and does not call the state listener.
        shade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened) {
                    close(300);
                    opened = false;
                }
            }
        });

        // An empty listener still makes the content panel consume its clicks instead of passing
        // them to views beneath it.
        contentRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止点击侧边列表的时候关闭 列表
            }
        });

        // Posted so the container already has layout params. For example, a first size value of
        // 1080 gives a width of (int) 918.0 = 918 px.
        container.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (LayoutParams) container.getLayoutParams();
                params.width = (int) ((Integer) DensityUtils.getScreenSize((Activity)context).first * 0.85);//宽度设置容器为屏幕的85%
                container.setLayoutParams(params);
                // A second post waits for the new width to apply before close(0) moves the
                // container off by the content width with no visible animation.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        close(0);
                        opened = false;
                    }
                });
            }
        });

        toggleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /**
     * 翻转开关的状态
     */
    public void toggle() {
        // The listener receives the new state before the animation starts.
        if (opened) {
            if (stateListener != null)
                stateListener.onStateChange(false);
            close(300);
            opened = false;
        } else {
            if (stateListener != null)
                stateListener.onStateChange(true);
            open(300);
            opened = true;
        }
    }

    public RelativeLayout getContentRl() {
        return contentRl;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * 关闭按键方法
     *
     * @param millisISecond 关闭动画的持续时间
     */
    public void close(long millisISecond) {
        toggleButton.setImageResource(R.drawable.button_corner_left);
        // -1 is treated as 2000 ms; any other value is used as given, and 0 moves the container at
        // once.
        if (millisISecond == -1) {                            //持续时间为-1 认为是2秒钟
            millisISecond = 2000;
        }
        // Always animates from 0 to the current content width, whatever the container's present
        // offset.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(container, "translationX", 0,
                contentRl.getWidth());
        translationX.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                // The toggle is disabled while the animation runs, so repeated taps cannot start
                // overlapping slides. The shade is hidden at the start rather than faded out.
                toggleButton.setEnabled(false);//设置为不可点击状态
                shade.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                toggleButton.setEnabled(true); //恢复为可点击状态
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        translationX.setDuration(millisISecond);
        translationX.start();                                   //启动属性动画
    }

    /**
     * 打开按钮的方法
     *
     * @param millisISecond 打开动画的持续时间
     */
    public void open(long millisISecond) {
        toggleButton.setImageResource(R.drawable.button_corner_right);
        if (millisISecond == -1) {
            millisISecond = 2000;
        }
        ObjectAnimator translationX = ObjectAnimator.ofFloat(container, "translationX",
                contentRl.getWidth(), 0);
        translationX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Shade alpha is (width − offset) / width, capped at 0.6. For example, with width
                // 1000 an offset of 800 gives 0.2, and an offset of 300 gives 0.7, capped to 0.6.
                float animatedValue = (Float) animation.getAnimatedValue();
                float max = contentRl.getWidth() - animatedValue;
                float mPercent = max / contentRl.getWidth();
                if (mPercent > 0.6f) {
                    mPercent = 0.6f;
                }
                shade.setAlpha(mPercent);
            }
        });
        translationX.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                // The shade is shown but not clickable until the slide ends, so a tap
                // mid-animation cannot trigger the shade's close.
                toggleButton.setEnabled(false);
                shade.setVisibility(View.VISIBLE);
                shade.setClickable(false);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                toggleButton.setEnabled(true);
                shade.setClickable(true);
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        translationX.setDuration(millisISecond);
        translationX.start();
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.stateListener = onStateChangeListener;
    }

    /**
     * 窗体打开/关闭状态改变回调
     */
    public interface OnStateChangeListener {
        /**
         * isOpened is the state the drawer is moving to.
         */
        void onStateChange(boolean isOpened);
    }
}
