/*
 * Picks the guide-screen resources for the current product. It reads the product id from the user
 * session and returns a GuideConfig with the page images and the two dot drawables, which
 * NewFunctionNavigationActivity uses to build its pages and indicator.
 */
package com.selroria.lbcommon.ui.guide;

import com.selroria.lbcommon.R;

import app.session.UserSession;

public class GuideConfigFactory {

  // 根据产品 id 选择引导图和指示点资源
  public static GuideConfig getGuideConfig() {
    int productId = UserSession.getInstance().getAppProductId();
    switch (productId) {
      case 34:
        return new GuideConfig(new int[] {R.drawable.ic_guide_one, R.drawable.ic_guide_two, R.drawable.ic_guide_three},
                R.drawable.shape_guide_dot, R.drawable.shape_guide_dot_click);

      // Product 28 gets the same four images and dots as the fallback at the end, so the result is
      // the same as for an unmatched id.
      case 28:
        return new GuideConfig(new int[] {R.drawable.function1, R.drawable.function2, R.drawable.function3, R.drawable.function4},
                R.drawable.new_function_dot2, R.drawable.new_function_dot);

      case 94:
        return new GuideConfig(new int[]{
                R.drawable.iworks_function1, R.drawable.iworks_function2,
                R.drawable.iworks_function3, R.drawable.iworks_function4},
                R.drawable.new_function_dot2, R.drawable.new_function_dot);

    }
    return new GuideConfig(new int[] {R.drawable.function1, R.drawable.function2, R.drawable.function3, R.drawable.function4},
            R.drawable.new_function_dot2, R.drawable.new_function_dot);
  }

  /**
   * Plain holder; imageIds is stored as passed, not copied, and its length sets how many pages and
   * dots the guide shows.
   */
  public static class GuideConfig{
    public int[] imageIds;
    public int dotNormalRes;
    public int dotSelectedRes;

    public GuideConfig(int[] imageIds, int dotNormalRes, int dotSelectedRes) {
      this.imageIds = imageIds;
      this.dotNormalRes = dotNormalRes;
      this.dotSelectedRes = dotSelectedRes;
    }
  }
}
