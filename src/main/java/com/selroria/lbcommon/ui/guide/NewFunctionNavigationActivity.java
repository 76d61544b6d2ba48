/*
 * Shows the product's guide images as swipeable full-screen pages with a row of indicator dots,
 * and hands off to a target activity from the last page. bindView loads the GuideConfig, builds
 * one dot and one NewFunctionImageView per image, and gives the last page a JumpListener. initView
 * then puts those pages into the ViewPager, and page changes repaint the dots. The target class is
 * a static set through setTargetActivity and shared by all instances.
 */
package com.selroria.lbcommon.ui.guide;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util2.DensityUtils;

import com.selroria.lbcommon.R;
import com.selroria.mobileui.activity.LbBaseActivity;

import core.AppContext;

public class NewFunctionNavigationActivity extends LbBaseActivity implements ViewPager.OnPageChangeListener {

  // C 定义图片资源的ID
  private int[] imageResIds;
  // C 图片数组
  private NewFunctionImageView[] pages;
  // C 图点数组
  private ImageView[] dots;
  private ViewPager viewPager;
  /**
   * Must be set before the last page is tapped; the Intent built in onJump uses whatever value it
   * holds at that moment.
   */
  private static Class targetActivity;

  private GuideConfigFactory.GuideConfig guideConfig;

  @Override
  protected void bindView() {
    guideConfig = GuideConfigFactory.getGuideConfig();
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.new_function_nav_activity);
    ViewGroup group = (ViewGroup)findViewById(R.id.viewGroup);
    viewPager = (ViewPager)findViewById(R.id.viewPager);

    // C 获取图片资源id
    imageResIds = guideConfig.imageIds;

    // C 初始化图点数组
    dots = new ImageView[imageResIds.length];
    for (int i = 0; i < dots.length; i++) {
      // Each dot is 10dp square with a 10dp margin on each side; the first starts selected to
      // match page 0.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 10));
      params.setMargins(DensityUtils.dp2px(this, 10), 0, DensityUtils.dp2px(this, 10), 0);
      ImageView dotView = new ImageView(this);
      dotView.setLayoutParams(params);
      dotView.setPadding(
              DensityUtils.dp2px(this, 20), 0, DensityUtils.dp2px(this, 20), 0);
      dots[i] = dotView;
      if(i == 0){
        dots[i].setBackgroundResource(guideConfig.dotSelectedRes);
      }else {
        dots[i].setBackgroundResource(guideConfig.dotNormalRes);
      }
      group.addView(dotView);
    }
    // C 初始化图片数组
    pages = new NewFunctionImageView[imageResIds.length];
    for (int i = 0; i < pages.length; i++) {
      NewFunctionImageView imageView = null;
      // Only the last page is built as type 1, so it alone reacts to the jump tap.
      if(i == pages.length - 1){
        imageView = new NewFunctionImageView(this, 1);
      }else {
        imageView = new NewFunctionImageView(this, 0);
      }
      pages[i] = imageView;
      // C 配置最后一页
      if (i == pages.length - 1) {
        pages[i].setLastView(true);
        pages[i].setJumpListener(new NewFunctionImageView.JumpListener() {
          @Override
          public void onJump() {
            Intent intent = new Intent(NewFunctionNavigationActivity.this, targetActivity);
            startActivity(intent);
            // Finishing removes the guide, so going back from the target does not return to it.
            finish();
          }
        });
      }
      imageView.setImageResource(imageResIds[i]);
    }
  }

  @Override
  public void onBackPressed() {
    // Back leaves the whole app instead of just closing the guide.
    AppContext.getInstance().exitApp();
  }

  @Override
  protected void initView() {
    // Uses pages and viewPager created in bindView, so bindView must have run first.
    viewPager.setAdapter(new ImagePagerAdapter(pages));
    viewPager.setOnPageChangeListener(this);
    viewPager.setCurrentItem(0);
  }

  public static void setTargetActivity(Class<?> clazz){
    targetActivity = clazz;
  }

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int position) {
    // The adapter's count equals pages.length, so position is already a valid index; the modulo
    // keeps it within the dots array.
    updateDots(position % pages.length);
  }

  private void updateDots(int selectItems) {
    for (int i = 0; i < dots.length; i++) {
      if (i == selectItems) {
        dots[i].setBackgroundResource(guideConfig.dotSelectedRes);
      } else {
        dots[i].setBackgroundResource(guideConfig.dotNormalRes);
      }
    }
  }

  public class ImagePagerAdapter extends PagerAdapter {
    private ImageView[] images;

    public ImagePagerAdapter(ImageView[] views) {
      images = views;
    }

    @Override
    public int getCount() {
      return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself as the key, so identity is enough.
      return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      if (position < images.length) {
        container.removeView(images[position]);
      }
    }

    /**
     * The same view objects are reused: destroyItem detaches a page, and this method re-attaches
     * it when it scrolls back into range.
     */
    @Override
    public Object instantiateItem(View container, int position) {
      ((ViewPager)container).addView(images[position], 0);
      return images[position % images.length];
    }

  }
}
