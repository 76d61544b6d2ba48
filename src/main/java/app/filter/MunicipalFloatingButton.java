/*
 * Positions one bubble below the vertical middle of the view, shifted further right for municipal
 * projects. The flag defaults to false and is read on each layoutBubble call, so setCityLanning
 * must come before layout to take effect.
 */
package app.filter;

import android.content.Context;
import android.graphics.Point;

import com.selroria.mylubancommon.ui.view.BaseBubbleView;

import app.util.AnimationFactory;

public class	MunicipalFloatingButton	extends	BaseBubbleView {

    /**
     * 是否为市政项目
     */
    private boolean municipalProject;

    public MunicipalFloatingButton(Context context, int compImgBtnBgId,
                                   String compText) {
        super(context, compImgBtnBgId, compText);
    }

    @Override
    protected void layoutBubble(Point point, int SViewWidth, int SViewHeight) {

        // With SViewWidth 1000 and mainSizePx 100, the left margin is 650 for a municipal project
        // and 450 otherwise.
        if(municipalProject){
            bubbleLayoutParams.setMargins((SViewWidth - (mainSizePx*3 + mainSizePx*2))/2 + mainSizePx*4,
                    SViewHeight/2 + marginPx/2,
                    0, 0);
        }else{
            bubbleLayoutParams.setMargins((SViewWidth - (mainSizePx*3 + mainSizePx*2))/2 + mainSizePx*2,
                    SViewHeight/2 + marginPx/2,
                    0, 0);
        }

        translateAnimation = AnimationFactory.createAbsoluteTranslate(0, 0, SViewHeight, 0, 260);
    }

    public void setCityLanning(boolean isMunicipalProject){
        municipalProject = isMunicipalProject;
    }
}
