/*
 * Holds X and Y scale factors, both starting at 1, and keeps an animator update listener passed in
 * at construction.
 */
package ui.animation;

import android.animation.ValueAnimator;

public class ScaleHolder {
    protected float scaleX = 1f;
    protected float scaleY = 1f;

    private ValueAnimator.AnimatorUpdateListener updateListener;

    public ScaleHolder(ValueAnimator.AnimatorUpdateListener listener) {
        updateListener = listener;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
