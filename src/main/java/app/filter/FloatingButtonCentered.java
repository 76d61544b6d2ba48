/*
 * Positions one bubble at the left edge of a span five mainSizePx wide centred in the view,
 * vertically centred on its mini size, and rebuilds its slide animation from the view height.
 */
package app.filter;

import android.content.Context;
import android.graphics.Point;

import com.selroria.mylubancommon.ui.view.BaseBubbleView;

import app.util.AnimationFactory;

public class FloatingButtonCentered extends BaseBubbleView {
    public FloatingButtonCentered(Context context, int compImgBtnBgId, String compText) {
        super(context, compImgBtnBgId, compText);
    }

    @Override
    protected void layoutBubble(Point point, int SViewWidth, int SViewHeight) {
        // With SViewWidth 1000, mainSizePx 100 and miniSizePx 40, the margins are 250 and
        // SViewHeight/2 - 20.
        bubbleLayoutParams.setMargins((SViewWidth - (mainSizePx*3 + mainSizePx*2))/2,
                SViewHeight/2 - miniSizePx/2,
                0, 0);
        translateAnimation = AnimationFactory.createAbsoluteTranslate(0, 0, SViewHeight, 0, 260);
    }

}
