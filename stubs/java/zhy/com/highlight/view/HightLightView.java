// Stand-in for HightLightView (zhy.com.highlight), which no registry serves: the overlay that dims the screen,
// leaves the highlighted views clear and holds their tip views.
package zhy.com.highlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.HighLight;

/**
 * Fills the whole view with the mask colour, then erases each light rect with a CLEAR-mode paint,
 * drawing it by the shape at the same index when one is set.
 */
public class HightLightView extends FrameLayout {
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RectF> rects = new ArrayList<>();
    private final List<HighLight.LightShape> shapes = new ArrayList<>();
    private int maskColor = 0xCC000000;

    public HightLightView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setColor(Color.TRANSPARENT);
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    /** Replaces the clear areas with the given rects and their shapes. */
    public void setLights(List<RectF> lightRects, List<HighLight.LightShape> lightShapes) {
        rects.clear();
        rects.addAll(lightRects);
        shapes.clear();
        shapes.addAll(lightShapes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColor);
        for (int i = 0; i < rects.size(); i++) {
            HighLight.LightShape shape = shapes.get(i);
            if (shape != null) {
                shape.shape(canvas, rects.get(i), clearPaint);
            } else {
                canvas.drawRect(rects.get(i), clearPaint);
            }
        }
        super.onDraw(canvas);
    }
}
