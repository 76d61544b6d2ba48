package app.extensions

import androidx.fragment.app.Fragment

fun Fragment.router(path: String, block: e1.a_2.() -> Unit = {}) {
    val postcard = j1.a_2.c().a(path)
    block(postcard)
    // requireActivity() throws if the fragment is not attached.
    postcard.D(requireActivity())
}

fun Fragment.routerAndFinish(path: String, block: e1.a_2.() -> Unit) {
    router(path, block)
    requireActivity().finish()
}
