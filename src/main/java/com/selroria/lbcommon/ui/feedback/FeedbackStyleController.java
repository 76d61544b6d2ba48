/*
 * Picks the success dialog theme and background image from the current product id.
 */
package com.selroria.lbcommon.ui.feedback;

import com.selroria.lbcommon.R;

import app.session.UserSession;

public class FeedbackStyleController {
    public static class StyleBean {
        public int themeRes;
        public int dialogBgRes;

        /**
         * A value of -1 in both fields is the fallback for any product without its own style.
         */
        public StyleBean() {
            this.themeRes = -1;
            this.dialogBgRes = -1;
        }

        public StyleBean(int themeRes, int dialogBgRes) {
            this.themeRes = themeRes;
            this.dialogBgRes = dialogBgRes;
        }
    }

    public static StyleBean getStyleBean() {
        int productId = UserSession.getInstance().getAppProductId();
        // Example: product 34 gets its own background image, while 27, 28 and 94 share a second
        // one; all matched products use CornerDialog.
        switch (productId) {
            case 34:
                return new StyleBean(R.style.CornerDialog, R.drawable.dialog_feedback_bg_boss);
            case 27:
            case 28:
            case 94:
                return new StyleBean(R.style.CornerDialog, R.drawable.dialog_feedback_bg_bv);
        }
        return new StyleBean();
    }
}
