/*
 * Places the bubble two main sizes into a centered row five main sizes wide, so width 1000 and
 * mainSizePx 100 give 450. Its top sits half of marginPx below the vertical center rather than
 * above it.
 */
package app.filter;

import android.content.Context;
import android.graphics.Point;

import app.util.AnimationFactory;

import com.selroria.mylubancommon.ui.view.BaseBubbleView;

public class LayoutRightOffset extends BaseBubbleView {
	public LayoutRightOffset(Context context, int compImgBtnBgId, String compText) {
		super(context, compImgBtnBgId, compText);
	}

    @Override
    protected void layoutBubble(Point relPos, int SViewWidth, int SViewHeight) {
		bubbleLayoutParams.setMargins((SViewWidth-(3*mainSizePx+2*mainSizePx))/2 + 2*mainSizePx, SViewHeight/2 + marginPx/2, 0, 0);
        translateAnimation = AnimationFactory.createAbsoluteTranslate(0, 0, SViewHeight, 0, 260);
    }
}
