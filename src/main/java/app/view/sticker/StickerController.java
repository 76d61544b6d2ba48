/*
 * Tracks whether a sticker view's overlay is showing and forwards show, dismiss and pre-dismiss
 * events to one optional callback. show and dismiss change state only on a real transition, return
 * whether they did, and invalidate the view so it redraws. getFrame caches the view's scaled
 * bounds in parent coordinates until the next dismiss clears the cache.
 */
package app.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class StickerController<StickerView extends View & StickerHost> implements StickerOverlay, StickerOverlay.StickerOverlayCallback {

    private StickerView stickerView;
    private boolean showing = false;
    private RectF frame;

    private StickerOverlayCallback callback;

    public StickerController(StickerView parent) {
        stickerView = parent;
    }

    @Override
    public boolean show() {
        if (!isShowing()) {
            showing = true;
            onShow(stickerView);
            return true;
        }
        return false;
    }

    public boolean shouldBlockDismiss() {
        return onBeforeDismiss(stickerView);
    }

    @Override
    public boolean dismiss() {
        if (isShowing()) {
            showing = false;
            onDismiss(stickerView);
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public RectF getFrame() {
        // Computed once and reused until onDismiss clears it. The rect is moved to the view's x
        // and y, then scaled around the pivot in parent coordinates: for a 100x50 view at (10,20)
        // with pivot (50,25) and scale 2, the pivot point is (60,45) and the frame becomes
        // (-40,-5,160,95).
        if (frame == null) {
            frame = new RectF(0, 0, stickerView.getWidth(), stickerView.getHeight());
            float px = stickerView.getX() + stickerView.getPivotX();
            float py = stickerView.getY() + stickerView.getPivotY();
            Matrix matrix = new Matrix();
            matrix.setTranslate(stickerView.getX(), stickerView.getY());
            matrix.postScale(stickerView.getScaleX(), stickerView.getScaleY(), px, py);
            matrix.mapRect(frame);
        }
        return frame;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setCallback(StickerOverlayCallback cb) {
        this.callback = cb;
    }

    @Override
    public void removeCallback(StickerOverlayCallback cb) {
        this.callback = null;
    }

    @Override
    public <V extends View & StickerHost> boolean onBeforeDismiss(V v) {
        return callback != null && callback.onBeforeDismiss(v);
    }

    @Override
    public <V extends View & StickerHost> void onDismiss(V v) {
        frame = null;
        v.invalidate();

        if (callback != null) {
            callback.onDismiss(v);
        }
    }

    @Override
    public <V extends View & StickerHost> void onShow(V v) {
        v.invalidate();

        if (callback != null) {
            callback.onShow(v);
        }
    }
}
