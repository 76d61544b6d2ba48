/*
 * Picks the picker screen's styling for the current product id. Ids 27, 28 and 94 share the purple
 * set, 34 has its own, and any other id gets a Style whose fields are all -1. A new Style is built
 * on every call.
 */
package com.selroria.lbcommon.ui.photos;

import android.graphics.Color;

import com.selroria.lbcommon.R;

import app.session.UserSession;

public class PhotoStyleFactory {
  // 根据产品 id 选择选图界面的样式资源
  public static Style getStyle() {
    int productId = UserSession.getInstance().getAppProductId();
    switch (productId) {
      case 27:
      case 28:
      case 94:
        return new Style(
                R.drawable.topbar_back_selector,
                R.drawable.topbar_bg2,
                R.drawable.pictures_selected,
                R.drawable.picture_unselected,
                Color.parseColor("#5c58f9"),
                R.drawable.arrow_up_purple,
                R.drawable.arrow_down_purple);

      case 34:
        // For 34, topbarBgRes holds a colour resource rather than a drawable. In both branches
        // bottomColorRes receives a parsed colour value, not a resource id.
        return new Style(
                R.drawable.topbar_back_selector_boss,
              R.color.topbar_bg_boss,
              R.drawable.pictures_selected_boss,
              R.drawable.pictures_unselected_boss,
              Color.parseColor("#d5253a"),
        R.drawable.arrow_up_purple,
                R.drawable.arrow_down_purple);

    }

    return new Style();
  }


  public static class Style{

    /**
     * -1 marks a value that no product branch set.
     */
    public int topbarBackRes = -1;
    public int topbarBgRes = -1;
    public int selectRes = -1;
    public int unSelectRes = -1;
    public int bottomColorRes = -1;
    public int arrowUpRes = -1;
    public int arrowDownRes = -1;

    public Style() {
    }

    public Style(int topbarBackRes, int topbarBgRes, int selectRes, int unSelectRes, int bottomColorRes,
            int arrowUpRes, int arrowDownRes) {
      this.topbarBackRes = topbarBackRes;
      this.topbarBgRes = topbarBgRes;
      this.selectRes = selectRes;
      this.unSelectRes = unSelectRes;
      this.bottomColorRes = bottomColorRes;
      this.arrowUpRes = arrowUpRes;
      this.arrowDownRes = arrowDownRes;
    }
  }
}
