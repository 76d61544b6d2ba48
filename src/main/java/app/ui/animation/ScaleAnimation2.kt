/*
 * Grows a view to full size over 300 ms, starting from the given scale (half size by default). The
 * motion slows as it ends.
 */
package app.ui.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class ScaleAnimation2(private val from: Float = 0.5f) : ViewAnimation {

    companion object {
    }

    override fun createAnimators(view: View): Array<Animator> {
        // Both axes use the same start, duration and interpolator, so the view scales evenly and
        // keeps its aspect ratio.
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", from, 1f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
        }
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", from, 1f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
        }
        return arrayOf(scaleX, scaleY)
    }

}
