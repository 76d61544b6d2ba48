/*
 * Records each touch stroke as its own Path, paired with a Paint made at touch-down. The two lists
 * stay the same length so onDraw can pair them by index. A touch-down starts a path at the finger,
 * each move or up event extends it with a straight segment, and every handled event redraws all
 * strokes. The listener hears when a stroke starts, when each stroke ends and when the pad is
 * cleared.
 */
package com.selroria.bimview4phone.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Handwriting pad: strokes follow the finger in the pen colour; the drawing can be cleared or taken
 * as a bitmap on a white ground.
 */
public class SignaturePad extends View {

    public interface SignedListener {
        void onStart();

        void onSigned();

        void onClear();
    }

    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    /**
     * Read only at touch-down, so a new colour applies to later strokes, not to ones already
     * drawn.
     */
    private int penColor = Color.BLACK;
    private SignedListener listener;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSignedListener(SignedListener listener) {
        this.listener = listener;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void clear() {
        paths.clear();
        paints.clear();
        invalidate();
        if (listener != null) {
            listener.onClear();
        }
    }

    public Bitmap getSignatureBitmap() {
        // At least 1x1, because createBitmap throws for a zero width or height, as happens before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // draw() paints the view's background and the strokes over the white fill, at the view's
        // current size.
        draw(canvas);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(x, y);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                // The width is in pixels and is not scaled by screen density.
                paint.setStrokeWidth(6);
                paint.setColor(penColor);
                paths.add(path);
                paints.add(paint);
                if (listener != null) {
                    listener.onStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A move or up with no stroke, for example after clear() in the middle of a
                // gesture, is not consumed.
                if (paths.isEmpty()) {
                    return false;
                }
                // Only the event's current point is joined, with a straight line; the batched
                // historical points between events are not used.
                paths.get(paths.size() - 1).lineTo(x, y);
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onSigned();
                }
                break;
            default:
                // Other actions, such as cancel, are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }
}
