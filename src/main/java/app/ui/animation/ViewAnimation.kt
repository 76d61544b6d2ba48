/*
 * Each implementation returns the animators to play on the given view.
 */
package app.ui.animation

import android.animation.Animator
import android.view.View

interface ViewAnimation {

    fun createAnimators(view: View): Array<Animator>

}
