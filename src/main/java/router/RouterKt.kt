/*
 * Opens a routed page, then finishes the calling Activity unless navigation returned false because
 * the path has no page.
 */
package router

import android.app.Activity

/**
 * 按路径打开页面（block 里填写参数），然后关闭当前页面。
 */
fun routerAndFinish(activity: Activity, path: String, block: Router.Postcard.() -> Unit = {}) {
    val postcard = Router.getInstance().build(path)
    postcard.block()
    if (postcard.navigation(activity) != false) {
        activity.finish()
    }
}
