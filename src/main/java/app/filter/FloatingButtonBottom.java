/*
 * Positions one bubble at the left edge of a span five mainSizePx wide centred in the view, just
 * below the vertical middle, and rebuilds its slide animation on each layout pass.
 */
package app.filter;

import android.content.Context;
import android.graphics.Point;

import com.selroria.mylubancommon.ui.view.BaseBubbleView;

import app.util.AnimationFactory;

public class	FloatingButtonBottom	extends	BaseBubbleView {

    public FloatingButtonBottom(Context context, int compImgBtnBgId,
                                String compText) {
        super(context, compImgBtnBgId, compText);
    }

    @Override
    protected void layoutBubble(Point point, int SViewWidth, int SViewHeight) {

        // The top sits marginPx/2 below the middle, where the centred variant sits miniSizePx/2
        // above it.
        bubbleLayoutParams.setMargins((SViewWidth - (mainSizePx*3 + mainSizePx*2))/2,
                SViewHeight/2 + marginPx/2,
                0, 0);

        translateAnimation = AnimationFactory.createAbsoluteTranslate(0, 0, SViewHeight, 0, 260);
    }

}
