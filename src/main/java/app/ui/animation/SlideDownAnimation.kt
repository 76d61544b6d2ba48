/*
 * Slides a view up into place from one view-height below its resting position, easing out over 400
 * ms.
 */
package app.ui.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideDownAnimation : ViewAnimation {

    override fun createAnimators(view: View): Array<Animator> {
        // If the view has not been measured yet, measuredHeight is 0 and it does not move.
        val slide = ObjectAnimator.ofFloat(view, "translationY", view.measuredHeight.toFloat(), 0f).apply {
            duration = 400
            interpolator = DecelerateInterpolator(1.3f)
        }
        return arrayOf(slide)
    }

}
