/*
 * Defines an overlay that can be shown, dismissed, drawn and asked for its frame, plus a callback
 * notified before dismissal, on dismissal and on show, whose pre-dismiss hook returns a boolean.
 */
package app.view.sticker;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

public interface StickerOverlay {
    interface StickerOverlayCallback {
        <V extends View & StickerHost> boolean onBeforeDismiss(V v);
        <V extends View & StickerHost> void onDismiss(V v);
        <V extends View & StickerHost> void onShow(V v);
    }

    boolean show();
    boolean dismiss();
    boolean isShowing();
    void draw(Canvas canvas);
    RectF getFrame();
    void setCallback(StickerOverlayCallback cb);
    void removeCallback(StickerOverlayCallback cb);
}
