// Stand-in for OnCenterPosCallback (zhy.com.highlight), which no registry serves: puts the tip below the
// highlighted view, shifted by the given x and y offsets from its left/bottom.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;

public class OnCenterPosCallback implements HighLightInterface.OnPosCallback {
    private final float offsetX;
    private final float offsetY;

    public OnCenterPosCallback() {
        this(0, 0);
    }

    public OnCenterPosCallback(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.left + offsetX;
        marginInfo.topMargin = rectF.bottom + offsetY;
    }
}
