package app.extensions

import android.app.Activity
import router.Router.Postcard

/** Opens the screen registered for path; the same as router(), under the name some screens call. */
fun Activity.routeTo(path: String, requestCode: Int = -1, block: Postcard.() -> Unit = {}) =
    router(path, requestCode, block)

/** The call form `routeTo(activity, path)`. */
fun routeTo(activity: Activity, path: String, block: Postcard.() -> Unit = {}) =
    activity.router(path, -1, block)
