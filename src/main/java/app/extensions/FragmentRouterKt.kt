package app.extensions

import androidx.fragment.app.Fragment

fun Fragment.router(path: String, block: com.alibaba.android.arouter.facade.Postcard.() -> Unit = {}) {
    val postcard = com.alibaba.android.arouter.launcher.ARouter.getInstance().build(path)
    block(postcard)
    // requireActivity() throws if the fragment is not attached.
    postcard.navigation(requireActivity())
}

fun Fragment.routerAndFinish(path: String, block: com.alibaba.android.arouter.facade.Postcard.() -> Unit) {
    router(path, block)
    requireActivity().finish()
}
