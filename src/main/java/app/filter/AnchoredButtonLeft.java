/*
 * Positions one bubble of a BaseBubbleView layout to the right of a span five mainSizePx wide
 * centred in the view, vertically centred on its mini size, and rebuilds its slide animation from
 * the view height on each layout pass.
 */
package app.filter;

import android.content.Context;
import android.graphics.Point;

import com.selroria.mylubancommon.ui.view.BaseBubbleView;

import app.util.AnimationFactory;

public class AnchoredButtonLeft extends BaseBubbleView {

    public AnchoredButtonLeft(Context context, int compImgBtnBgId, String compText) {
        super(context, compImgBtnBgId, compText);
    }

    @Override
    protected void layoutBubble(Point point, int SViewWidth, int SViewHeight) {
        // With SViewWidth 1000 and mainSizePx 100 the left margin is (1000 - 500)/2 + 400 = 650.
        bubbleLayoutParams.setMargins((SViewWidth - (mainSizePx*3 + mainSizePx*2))/2 + mainSizePx*4,
                SViewHeight/2 - miniSizePx/2,
                0, 0);
        translateAnimation = AnimationFactory.createAbsoluteTranslate(0, 0, SViewHeight, 0, 260);
    }

}
