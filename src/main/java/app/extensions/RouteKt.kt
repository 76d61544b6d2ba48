package app.extensions

import android.app.Activity
import android.content.Intent
import router.Router

/**
 * Opens the screen registered for [routePath]; [block] fills in the extras. With a
 * [requestCode] of 0 or more the screen is started for a result.
 */
fun Activity.routeTo(routePath: String, requestCode: Int = -1, block: Router.Postcard.() -> Unit = {}) {
    val postcard = Router.getInstance().build(routePath)
    postcard.block()
    if (requestCode < 0) {
        postcard.navigation(this)
        return
    }
    val target = Router.getInstance().findClass(routePath) ?: return
    startActivityForResult(Intent(this, target).putExtras(postcard.extras), requestCode)
}
