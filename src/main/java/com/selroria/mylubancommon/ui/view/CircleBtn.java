/*
 * A clickable image button surrounded by one or two colored circles that pulse when the button is
 * pressed. The constructor reads the image, size, color, circle count and stay flag from XML
 * attributes, inflates the circles and the button into this layout, and sizes and colors them. The
 * touch listener on the inner image button then drives the effect. On press the inner circle
 * scales up, and the outer circle follows when that animation ends. On release or cancel the
 * circles are hidden at once unless the stay flag is set, and hidden again after 100 ms if the
 * button is not selected.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selroria.mylubancommon.R;

import core.AppContext;

import app.util2.DensityUtils;

public class CircleBtn extends RelativeLayout implements View.OnTouchListener {

    /**
     * Drawable resource used as the image button's background; 0 when the attribute is absent.
     */
    private int backgroundResId;
    /**
     * Pixel width and height of the image button; both circle sizes are derived from it.
     */
    private int btnSize;
    private int circleColor;
    private RelativeLayout rootLayout;
    private View outsideCircle;
    private View insideCircle;
    private ImageButton ibtnSelf;
    /**
     * 1 gives a single translucent halo; any other value gives the two-ring layout. Defaults to 2.
     */
    private int cirNum;
    /**
     * When true, lifting the finger does not hide the circles at once; only the delayed
     * selected-state check can hide them.
     */
    private boolean needStay;
    /**
     * Kept so setButtonStyle can recolor the circles later; the inflated layout must give each
     * circle a GradientDrawable background or the casts in the constructor fail.
     */
    private GradientDrawable outsideDrawable;
    private GradientDrawable insideDrawable;

    public CircleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ibnAnimator);
        circleColor = typedArray.getColor(R.styleable.ibnAnimator_circle_color, 0xff000000);
        backgroundResId = typedArray.getResourceId(R.styleable.ibnAnimator_src, 0);
        btnSize = (int) typedArray.getDimension(R.styleable.ibnAnimator_btn_size, 0);
        cirNum = typedArray.getInteger(R.styleable.ibnAnimator_cir_num, 2);
        needStay = typedArray.getBoolean(R.styleable.ibnAnimator_need_stay, false);

        // Inflating with this view as root attaches the layout's children here and returns this
        // view itself, so rootLayout refers to this CircleBtn.
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ibtn_layout, this);

        outsideCircle = rootLayout.findViewById(R.id.outside_circle);
        insideCircle = rootLayout.findViewById(R.id.inside_circle);
        ibtnSelf = (ImageButton) rootLayout.findViewById(R.id.ibtn_self);
        outsideDrawable = (GradientDrawable) outsideCircle.getBackground();
        insideDrawable = (GradientDrawable) insideCircle.getBackground();

        // set attributes
        ibtnSelf.setBackgroundResource(backgroundResId);
        setViewSize(ibtnSelf, btnSize);
        // With cirNum 1 the outer circle is collapsed to size 0 and the inner one becomes a halo
        // dpToPx(6) larger than the button, at alpha 100 of 255. Otherwise the outer ring exceeds
        // the button by dpToPx(16) and the inner by dpToPx(8), so the inner ring sits between the
        // button and the outer ring.
        if (cirNum == 1) {
            setViewSize(outsideCircle, 0);
            setViewSize(insideCircle, btnSize + DensityUtils.dpToPx(context, 6F));
            insideDrawable.setAlpha(100);
        } else {
            setViewSize(outsideCircle, btnSize + DensityUtils.dpToPx(context, 16F));
            setViewSize(insideCircle, btnSize + DensityUtils.dpToPx(context, 8F));
        }
        outsideDrawable.setColor(circleColor);
        insideDrawable.setColor(circleColor);

        // Makes the composite take click and focus state even though touches go to the inner
        // button.
        setClickable(true);
        setFocusable(true);
        // The listener is on the inner ImageButton, so only touches on the image start the
        // animation.
        ibtnSelf.setOnTouchListener(this);
        // Recycled only after every attribute read above.
        typedArray.recycle();
    }

    public CircleBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Swaps the image and recolors both circles after construction; sizes and circle count are
     * left as set in XML.
     */
    public void setButtonStyle(int resId, int color) {
        ibtnSelf.setBackgroundResource(resId);
        outsideDrawable.setColor(color);
        insideDrawable.setColor(color);
    }

    /**
     * 设置View的宽高
     */
    private void setViewSize(View view, int size) {
        // The view must already carry RelativeLayout params from the inflated layout; a size of 0
        // collapses the view.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.width = size;
        lp.height = size;
        view.setLayoutParams(lp);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 一个圆的动画
                ScaleAnimation animation = createScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, 25);
                insideCircle.startAnimation(animation);
                insideCircle.setVisibility(View.VISIBLE);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // If the finger was lifted within those 25 ms, the reset has already made
                        // the inner circle invisible, so the outer ring is not started after a
                        // quick tap.
                        if (insideCircle.isShown()) {
                            // 在动画事件监听事件执行第二个圆的动画
                            ScaleAnimation scaleAnimation = createScaleAnimation(0.88f, 1.0f, 0.88f, 1.0f,
                                    75);
                            outsideCircle.startAnimation(scaleAnimation);
                            outsideCircle.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 点击下去又抬起去掉所有的动画
                if (!needStay)
                    resetCircles();
                // After 100 ms the circles are cleared unless the image button is selected. With
                // needStay set, this is the only path that hides them.
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ibtnSelf.isSelected()) {
                            resetCircles();
                        }
                    }
                }, 100);
                break;

            default:
                break;
        }
        // Returning false leaves the event to the ImageButton, so its own press and click handling
        // still runs.
        return false;
    }

    /**
     * 静态方法用于创建动画的实例
     */
    public static ScaleAnimation createScaleAnimation(float fx, float tx, float fy, float ty, int duration) {
        // Both pivots are 0.5 relative to the view, so the circle grows from its center. fillAfter
        // keeps the final scale until resetCircles clears it.
        ScaleAnimation am = new ScaleAnimation(fx, tx, fy, ty, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        am.setDuration(duration);
        am.setFillAfter(true);
        return am;
    }

    /**
     * 提供重置两个圆的方法，便于外界调用
     */
    public void resetCircles() {
        // Clearing the animation removes the held fill-after scale. INVISIBLE rather than GONE
        // keeps the circles' layout space, so the button does not shift. The null checks make the
        // call a no-op when the circles were never looked up.
        if (insideCircle != null) {
            insideCircle.setAnimation(null);
            insideCircle.clearAnimation();
            insideCircle.setVisibility(View.INVISIBLE);
        }
        if (outsideCircle != null) {
            outsideCircle.setAnimation(null);
            outsideCircle.clearAnimation();
            outsideCircle.setVisibility(View.INVISIBLE);
        }
    }
}
