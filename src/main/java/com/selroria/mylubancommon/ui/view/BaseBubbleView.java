/*
 * Shows a floating bubble, a round button with a text label, inside a parent RelativeLayout, and
 * later removes bubbles oldest first. showBubble inflates a fresh bubble and lets the subclass
 * place it through layoutBubble. It then plays an entry animation set and, when that ends, a short
 * drop that raises topMargin before calling onBubbleShown on the listener. Every shown bubble is
 * appended to bubbleViews, and slideOutBubble and removeBubble only act on its first entry. The
 * pixel sizes that subclasses use for placement are computed once in the constructor.
 */
package com.selroria.mylubancommon.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selroria.mylubancommon.R;

import java.util.ArrayList;
import java.util.List;

import app.util.AnimationFactory;

import app.util2.DensityUtils;

/**
 * 气泡视图
 */

public abstract class BaseBubbleView extends LinearLayout {
  protected CircleBtn circleButton;
  protected TextView bubbleText;

  /**
   * Refers to the most recently shown bubble; each showBubble call replaces it, so older bubbles
   * stay reachable only through bubbleViews.
   */
  protected RelativeLayout bubbleLayout;        // 直接addView到父布局的View
  private LayoutInflater inflater;

  protected RelativeLayout.LayoutParams bubbleLayoutParams;

  /**
   * The constructor always overwrites this -1 with the id it is given.
   */
  protected int bgResId = -1; // 按钮背景图片
  protected List<View> bubbleViews = new ArrayList<>(); // 已显示的气泡队列，移除时取第一个

  protected String bubbleTextValue; // bubbleLayout的文字
  // bubbleLayout内部子View的尺寸及间距
  protected int mainSizePx;
  protected int gapPx;
  protected int miniSizePx;
  protected int radiusPx;
  protected int offsetPx;
  protected int marginPx;

  protected TranslateAnimation translateAnimation;
  protected ScaleAnimation scaleAnimation;

  protected BubbleOperateListener operateListener;  // 气泡事件回调接口

  public interface BubbleOperateListener {
    void onBubbleShown(); // 展开动画执行完毕
    void onBubbleClicked(); // 点击气泡
  }

  /**
   * Each call creates a new bubble, so two calls leave two bubbles in the parent and two entries
   * in bubbleViews, while circleButton, bubbleText, bubbleLayout and bubbleLayoutParams all point
   * at the newest. layoutBubble must run after the params are created and before the top margin is
   * captured for the drop.
   */
  public void showBubble(RelativeLayout parent, Point p, int SViewWidth, int SViewHeight) {
    bubbleLayout = (RelativeLayout) inflater.inflate(R.layout.comp_bubble, null);
    bubbleViews.add(bubbleLayout);
    circleButton = (CircleBtn) bubbleLayout.findViewById(R.id.component_imgBtn);
    bubbleText = (TextView) bubbleLayout.findViewById(R.id.tv_component);

    circleButton.setBackgroundResource(bgResId);
    bubbleText.setText(bubbleTextValue);

    // -2 is LayoutParams.WRAP_CONTENT for width and height; layoutBubble then adds rules and
    // margins to these params.
    bubbleLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
    layoutBubble(p, SViewWidth, SViewHeight);
    bubbleLayout.setLayoutParams(bubbleLayoutParams);

    // 气泡展开动画
    AnimationSet anim = new AnimationSet(true);
    // 缩放动画
    scaleAnimation = AnimationFactory.createScale(0.5f, 1.2f, 0.5f, 1.2f, 45);
    // 下降动画，逐帧增加topMargin
    final RelativeLayout shownBubble = bubbleLayout;
    // Read after layoutBubble so the drop starts from the subclass's margin; for example, a
    // topMargin of 300 ends at 314.
    final int startTopMargin = bubbleLayoutParams.topMargin;
    // The 0 to 14 range is applied directly as pixels, not converted from dp, over 200 ms.
    final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 14);
    valueAnimator.setDuration(200);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float current = (float) animation.getAnimatedValue();
        // Uses the bubble created by this call, even if showBubble runs again before this ends.
        final RelativeLayout bubble = shownBubble;
        if (bubble != null) {
          RelativeLayout.LayoutParams lpTe = (RelativeLayout.LayoutParams) bubble.getLayoutParams();
          // Sets topMargin to the starting margin plus the current value (0 rising to 14), so the
          // total drop is 14 px.
          lpTe.topMargin = (int) (startTopMargin + current);
          bubble.requestLayout();
        }
      }
    });
    // onBubbleShown fires only when this drop finishes, and the drop itself waits for the
    // animation set to end.
    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (operateListener != null) {
          operateListener.onBubbleShown();
        }
      }
    });
    anim.addAnimation(translateAnimation); // 平移动画
    // Keeps the set's final transform on the bubble after it ends instead of snapping back.
    anim.setFillAfter(true);
    bubbleLayout.startAnimation(anim);

    // 缩放动画
    final ScaleAnimation scaleSmallAnimation = AnimationFactory.createScale(1.2f, 1f, 1.2f, 1f, 10);
    // Chains the drop after the set: the ValueAnimator is started only when the set reports its
    // end.
    anim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        valueAnimator.start();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    scaleSmallAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (operateListener != null) {
          operateListener.onBubbleShown();
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    // 显示bubbleLayout
    parent.addView(bubbleLayout, parent.getChildCount(), bubbleLayoutParams);
    // 点击当前bubbleLayout
    circleButton.findViewById(R.id.ibtn_self).setOnClickListener(new OnClickListener() {
      // Every bubble sends clicks on its inner ibtn_self view to the same listener, with nothing
      // saying which bubble was clicked.
      @Override
      public void onClick(View v) {
        if (operateListener != null) {
          operateListener.onBubbleClicked();
        }
      }
    });
  }

  /**
   * Receives fresh wrap-content params in bubbleLayoutParams and must position the bubble by
   * editing them from point p and the given view size; the topMargin it sets is where the drop
   * begins.
   */
  protected abstract void layoutBubble(Point p, int SViewWidth, int SViewHeight);

  /**
   * Slides the oldest bubble with an AnimationFactory translate that uses SViewHeight as its Y end
   * value and a duration of 260. The bubble is removed from the parent and the queue only when the
   * slide ends, and an invisible head bubble is left untouched.
   */
  public void slideOutBubble(final RelativeLayout parent, int SViewHeight) {
    if (bubbleViews.size() <= 0) return;
    TranslateAnimation translateAnimation = AnimationFactory.createRelativeTranslate(0, 0, 0, SViewHeight, 260);
    final RelativeLayout compBubble = (RelativeLayout) bubbleViews.get(0);
    if (null != compBubble && compBubble.getVisibility() == View.VISIBLE) {
      compBubble.startAnimation(translateAnimation);
      translateAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Checks visibility again so that a bubble already hidden and removed by removeBubble
          // during the slide is not removed twice.
          if (null != compBubble && compBubble.getVisibility() == View.VISIBLE) {
            compBubble.setVisibility(View.INVISIBLE);
            parent.removeView(compBubble);
            bubbleViews.remove(compBubble);
          }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
    }
  }

  /**
   * Removes the oldest bubble at once, without animation; as in slideOutBubble, an invisible head
   * bubble stays first and the call does nothing.
   */
  public void removeBubble(RelativeLayout parent) {
    if (bubbleViews.size() <= 0) return;
    RelativeLayout compBubble = (RelativeLayout) bubbleViews.get(0);
    if (null != compBubble && compBubble.getVisibility() == View.VISIBLE) {
      compBubble.setVisibility(View.INVISIBLE);
      parent.removeView(compBubble);
      bubbleViews.remove(compBubble);
    }
  }

  /**
   * Keeps the inflater, background id and text for later showBubble calls and converts the fixed
   * dp sizes to pixels once through DensityUtils.
   */
  public BaseBubbleView(Context context, int compImgBtnBgId, String compText) {
    super(context);

    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.bgResId = compImgBtnBgId;
    this.bubbleTextValue = compText;
    mainSizePx = DensityUtils.dp2px(context, 54f);
    gapPx = DensityUtils.dp2px(context, 4f);
    miniSizePx = DensityUtils.dp2px(context, 42f);
    radiusPx = DensityUtils.dp2px(context, 100f);
    offsetPx = DensityUtils.dp2px(context, 84f);
    marginPx = DensityUtils.dp2px(context, 24f);
  }

  public void setOnBubbleOperateListener(BubbleOperateListener listener) {
    operateListener = listener;
  }
}
