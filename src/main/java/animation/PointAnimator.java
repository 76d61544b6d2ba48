/*
 * Value animator that moves between two HomingResult values through one shared HomingEvaluator on
 * an accelerate-decelerate curve. It also records whether the last pair passed to animateBetween
 * is a homing move.
 */
package animation;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import homing.HomingEvaluator;
import homing.HomingResult;

/**
 * 坐标值动画.
 * @see homing.HomingEvaluator
 */
public class PointAnimator extends ValueAnimator {

    private HomingEvaluator evaluator;

    private boolean homing = false;

    public PointAnimator() {
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void setObjectValues(Object... values) {
        super.setObjectValues(values);
        // The evaluator is created once and is installed again after each setObjectValues call.
        if (evaluator == null) {
            evaluator = new HomingEvaluator();
        }
        setEvaluator(evaluator);
    }

    public void animateBetween(HomingResult from, HomingResult to) {
        setObjectValues(from, to);
        homing = HomingResult.isHoming(from, to);
    }

    public boolean isHoming() {
        return homing;
    }
}
