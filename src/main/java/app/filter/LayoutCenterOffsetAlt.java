/*
 * Uses the same left margin as LayoutCenterOffset, (SViewWidth - 5*mainSizePx)/2 + 2*mainSizePx,
 * but sets the top offsetPx plus half of marginPx above the vertical center. For example, height
 * 800, offset 60 and margin 20 give 330.
 */
package app.filter;

import android.content.Context;
import android.graphics.Point;

import app.util.AnimationFactory;

import com.selroria.mylubancommon.ui.view.BaseBubbleView;

public class LayoutCenterOffsetAlt extends BaseBubbleView {
	public LayoutCenterOffsetAlt(Context context, int compImgBtnBgId, String compText) {
		super(context, compImgBtnBgId, compText);
	}

	@Override
    protected void layoutBubble(Point relPos, int SViewWidth, int SViewHeight){
		bubbleLayoutParams.setMargins((SViewWidth-(3*mainSizePx+2*mainSizePx))/2 + 2*mainSizePx,
				SViewHeight/2 - offsetPx - marginPx/2, 0, 0);
        translateAnimation = AnimationFactory.createAbsoluteTranslate(0, 0, SViewHeight, 0, 260);
    }
}
