/*
 * Slides a view in from the right over 400 ms. It starts one root-view width to the right and
 * eases out strongly into its resting place.
 */
package app.ui.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideFromRightAnimation : ViewAnimation {

    override fun createAnimators(view: View): Array<Animator> {
        // A root width of 0, as before layout, leaves the view in place.
        val slide = ObjectAnimator.ofFloat(view, "translationX", view.rootView.width.toFloat(), 0f).apply {
            duration = 400
            interpolator = DecelerateInterpolator(1.8f)
        }
        return arrayOf(slide)
    }

}
