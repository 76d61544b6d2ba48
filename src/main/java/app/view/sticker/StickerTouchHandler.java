/*
 * Drags a view with one pointer: ACTION_DOWN records the touch point and the view's rotation, and
 * each ACTION_MOVE turns the offset from that point into a new translation.
 */
package app.view.sticker;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

public class StickerTouchHandler {
    /**
     * Static, so every handler shares one matrix; it holds the rotation captured on the latest
     * ACTION_DOWN.
     */
    private static final Matrix tempMatrix = new Matrix();
    private View view;

    private float downX, downY;

    public StickerTouchHandler(View view) {
        this.view = view;
    }

    public boolean onTouchEvent(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                tempMatrix.reset();
                tempMatrix.setRotate(v.getRotation());
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float dX = event.getX() - downX;
                float dY = event.getY() - downY;
                float[] delta = new float[]{dX, dY};
                // Rotates the offset by the view's rotation because the touch coordinates are in
                // the rotated view's own frame; with rotation 90, a move of (10,0) becomes (0,10).
                tempMatrix.mapPoints(delta);
                v.setTranslationX(view.getTranslationX() + delta[0]);
                v.setTranslationY(view.getTranslationY() + delta[1]);
                return true;
            }
        }
        return false;
    }
}
