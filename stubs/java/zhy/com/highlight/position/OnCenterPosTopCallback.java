// Stand-in for OnCenterPosTopCallback (zhy.com.highlight), which no registry serves: puts the tip above the
// highlighted view (its bottom edge offset px above the view's top).
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;

public class OnCenterPosTopCallback implements HighLightInterface.OnPosCallback {
    private final float offset;

    public OnCenterPosTopCallback() {
        this(0);
    }

    public OnCenterPosTopCallback(float offset) {
        this.offset = offset;
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.left;
        marginInfo.bottomMargin = bottomMargin + rectF.height() + offset;
    }
}
