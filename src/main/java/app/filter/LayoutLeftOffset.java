/*
 * Places the bubble at the start of a centered row five main sizes wide, so width 1000 and
 * mainSizePx 100 give a left margin of 250. The top is offsetPx plus half of marginPx above the
 * vertical center.
 */
package app.filter;

import android.content.Context;
import android.graphics.Point;

import app.util.AnimationFactory;

import com.selroria.mylubancommon.ui.view.BaseBubbleView;

public class LayoutLeftOffset extends BaseBubbleView {
	public LayoutLeftOffset(Context context, int compImgBtnBgId, String compText) {
		super(context, compImgBtnBgId, compText);
	}

	@Override
    protected void layoutBubble(Point relPos, int SViewWidth, int SViewHeight){
		bubbleLayoutParams.setMargins((SViewWidth-(3*mainSizePx+2*mainSizePx))/2, SViewHeight/2 - offsetPx - marginPx/2, 0, 0);
        translateAnimation = AnimationFactory.createAbsoluteTranslate(0, 0, SViewHeight, 0, 260);
    }
}
