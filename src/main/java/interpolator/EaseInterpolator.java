package interpolator;

import android.view.animation.Interpolator;

/**
 * Cubic ease-in-out: starts slowly, speeds up through the middle and settles slowly.
 */
public class EaseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f) {
            return 4f * input * input * input;
        }
        float t = 2f * input - 2f;
        return 0.5f * t * t * t + 1f;
    }
}
