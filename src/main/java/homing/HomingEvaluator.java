/*
 * Animator evaluator that blends each HomingResult field as start + fraction × (end − start). It
 * writes the blend into one cached object, so the returned value changes on the next call.
 */
package homing;

import android.animation.TypeEvaluator;

/**
 * Interpolates every component of a HomingResult linearly; one result object is reused.
 */
public class HomingEvaluator implements TypeEvaluator<HomingResult> {

    private HomingResult result;

    @Override
    public HomingResult evaluate(float fraction, HomingResult start, HomingResult end) {
        float dx = start.dx + fraction * (end.dx - start.dx);
        float dy = start.dy + fraction * (end.dy - start.dy);
        float scale = start.scale + fraction * (end.scale - start.scale);
        float rotate = start.rotate + fraction * (end.rotate - start.rotate);
        // The first frame allocates the object and later frames overwrite it; for example, dx
        // 0→100 at fraction 0.25 gives 25.
        if (result == null) {
            result = new HomingResult(dx, dy, scale, rotate);
        } else {
            result.set(dx, dy, scale, rotate);
        }
        return result;
    }
}
