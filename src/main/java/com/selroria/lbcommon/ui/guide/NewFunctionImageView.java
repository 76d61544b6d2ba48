/*
 * Full-screen guide page image that stretches its drawable to fill the view. On the last page it
 * turns a tap in a fixed band near the bottom centre into a JumpListener call. Each constructor
 * measures the screen in dp once, so toPoint can convert touch positions to dp and they can be
 * compared as fractions of the screen.
 */
package com.selroria.lbcommon.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.util2.DensityUtils;

public class NewFunctionImageView extends ImageView {

  protected float screenWidthDp;
  protected float screenHeightDp;
  protected boolean lastView;
  protected JumpListener jumpListener;
  /**
   * 0 ignores taps and 1 checks for the jump area; the two XML constructors leave it at 0.
   */
  protected int type;

  public NewFunctionImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    setScaleType(ImageView.ScaleType.FIT_XY);
    // The context must be an Activity, or this cast throws.
    Pair<Integer, Integer> wh = DensityUtils.getScreenSize((Activity)getContext());
    screenWidthDp = DensityUtils.px2dp(getContext(), wh.first);
    screenHeightDp = DensityUtils.px2dp(getContext(), wh.second);
  }

  public NewFunctionImageView(Context context, AttributeSet attrs){
    super(context, attrs);

    setScaleType(ImageView.ScaleType.FIT_XY);
    Pair<Integer, Integer> wh = DensityUtils.getScreenSize((Activity)getContext());
    screenWidthDp = DensityUtils.px2dp(getContext(), wh.first);
    screenHeightDp = DensityUtils.px2dp(getContext(), wh.second);
  }


  public NewFunctionImageView(Context context, int type) {
    super(context);
    this.type = type;
    setScaleType(ImageView.ScaleType.FIT_XY);
    Pair<Integer, Integer> wh = DensityUtils.getScreenSize((Activity)getContext());
    screenWidthDp = DensityUtils.px2dp(getContext(), wh.first);
    screenHeightDp = DensityUtils.px2dp(getContext(), wh.second);
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only ACTION_DOWN is handled, so the jump fires on press rather than on release.
    if(event.getAction() == MotionEvent.ACTION_DOWN){
      switch (type) {
        case 0:
          break;
        case 1:
          Point point = toPoint(event);
          // 最后一页：点击屏幕下方中间区域时跳转
          if(lastView){
            // Fractions of screen width and height: on a 360x640 dp screen a tap at (180, 560)
            // gives 0.5 and 0.875, inside both ranges, so the jump fires. jumpListener must be set
            // whenever lastView is true on a type 1 view.
            if(point.x/screenWidthDp > 0.25 && point.x/screenWidthDp < 0.75){
              if(point.y/screenHeightDp > 0.75 && point.y/screenHeightDp < 0.95){
                jumpListener.onJump();
              }
            }
          }
          break;
        default:
          break;
      }
    }

    // Returning true consumes every touch, including on type 0 pages.
    return true;
  }

  public void setLastView(boolean lastView) {
    this.lastView = lastView;
  }

  public void setJumpListener(JumpListener jumpListener) {
    this.jumpListener = jumpListener;
  }

  public interface JumpListener{
    void onJump();
  }

  protected Point toPoint(MotionEvent event){
    float X = DensityUtils.px2dp(getContext(), (int)event.getX());
    float Y = DensityUtils.px2dp(getContext(), (int)event.getY());
    Point point = new Point();
    // Casting to int drops the fraction of a dp.
    point.x = (int) X;
    point.y = (int) Y;
    return point;
  }

}
