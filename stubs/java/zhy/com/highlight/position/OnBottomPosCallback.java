// Stand-in for OnBottomPosCallback (zhy.com.highlight), which no registry serves: puts the tip under the
// highlighted view, left-aligned with it.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;

public class OnBottomPosCallback implements HighLightInterface.OnPosCallback {
    private final float offset;

    public OnBottomPosCallback() {
        this(0);
    }

    public OnBottomPosCallback(float offset) {
        this.offset = offset;
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.left;
        marginInfo.topMargin = rectF.bottom + offset;
    }
}
