/*
 * Shorthands for view visibility: invisible keeps the layout space, while gone removes it.
 */
package app.extensions

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}
