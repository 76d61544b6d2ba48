// Stand-in for RectLightShape (zhy.com.highlight), which no registry serves: cuts a rounded rectangle (grown by
// dx/dy, corner radius r) out of the dimmed overlay around the highlighted view.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class RectLightShape implements HighLight.LightShape {
    private final float dx;
    private final float dy;
    private final float radius;

    public RectLightShape() {
        this(0, 0, 6);
    }

    public RectLightShape(float dx, float dy, float radius) {
        this.dx = dx;
        this.dy = dy;
        this.radius = radius;
    }

    @Override
    public void shape(Canvas canvas, RectF rectF, Paint clearPaint) {
        RectF r = new RectF(rectF.left - dx, rectF.top - dy, rectF.right + dx, rectF.bottom + dy);
        canvas.drawRoundRect(r, radius, radius, clearPaint);
    }
}
