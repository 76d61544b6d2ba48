package homing;

import android.animation.TypeEvaluator;

/**
 * Interpolates every part of a HomingResult linearly. One result object is reused for all frames.
 */
public class HomingEvaluator implements TypeEvaluator<HomingResult> {

    private HomingResult result;

    @Override
    public HomingResult evaluate(float fraction, HomingResult start, HomingResult end) {
        float dx = start.dx + fraction * (end.dx - start.dx);
        float dy = start.dy + fraction * (end.dy - start.dy);
        float scale = start.scale + fraction * (end.scale - start.scale);
        float rotate = start.rotate + fraction * (end.rotate - start.rotate);
        if (result == null) {
            result = new HomingResult(dx, dy, scale, rotate);
        } else {
            result.dx = dx;
            result.dy = dy;
            result.scale = scale;
            result.rotate = rotate;
        }
        return result;
    }
}
