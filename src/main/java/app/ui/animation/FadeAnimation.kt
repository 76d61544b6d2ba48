/*
 * Fades a view in at a constant rate over 300 ms, from the given starting alpha (fully transparent
 * by default) to fully opaque.
 */
package app.ui.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class FadeAnimation(private val from: Float = 0f) : ViewAnimation {

    companion object {
    }

    override fun createAnimators(view: View): Array<Animator> {
        val fade = ObjectAnimator.ofFloat(view, "alpha", from, 1f).apply {
            duration = 300
            interpolator = LinearInterpolator()
        }
        return arrayOf(fade)
    }

}
