/*
 * Builds a router postcard for a path, lets the caller configure it, then navigates from the
 * fragment's host activity, which the second variant then finishes.
 */
package app.extensions

import androidx.fragment.app.Fragment

fun Fragment.router(path: String, block: router.Router.Postcard.() -> Unit = {}) {
    val postcard = router.Router.getInstance().build(path)
    block(postcard)
    postcard.navigation(requireActivity())
}

fun Fragment.routerAndFinish(path: String, block: router.Router.Postcard.() -> Unit) {
    router(path, block)
    requireActivity().finish()
}
