/*
 * Places the bubble two main sizes right of the start of a centered row five main sizes wide, with
 * its top half of offsetPx above the vertical center. For example, width 1000 and mainSizePx 100
 * give a left margin of 250 + 200 = 450.
 */
package app.filter;

import android.content.Context;
import android.graphics.Point;

import app.util.AnimationFactory;

import com.selroria.mylubancommon.ui.view.BaseBubbleView;

public class LayoutCenterOffset extends BaseBubbleView {
	public LayoutCenterOffset(Context context, int compImgBtnBgId, String compText) {
		super(context, compImgBtnBgId, compText);
	}
    
    @Override
    protected void layoutBubble(Point relPos, int SViewWidth, int SViewHeight) {
		bubbleLayoutParams.setMargins((SViewWidth-(3*mainSizePx+2*mainSizePx))/2 + 2*mainSizePx, SViewHeight/2 - offsetPx/2, 0, 0);
        translateAnimation = AnimationFactory.createAbsoluteTranslate(0, 0, SViewHeight, 0, 260);
    }
    
}
