package app.auth

import android.content.Context

/**
 * The process-inspection permission codes and checks under the `AuthCodes.x` call form the
 * screens use. The codes themselves are the top-level vals of AuthCodes.kt; every check goes
 * through AuthManager, which shows the denial message when the user lacks the code.
 */
object AuthCodes {
    val genFormCode: String get() = app.auth.genFormCode
    val editSelfCheckCode: String get() = app.auth.editSelfCheckCode
    val editSelectCheckCode: String get() = app.auth.editSelectCheckCode
    val editSelectCheck: String get() = app.auth.editSelectCheckCode
    val launchCheckCode: String get() = app.auth.launchCheckCode
    val launchApproveCode: String get() = app.auth.launchApproveCode
    val delSelectCheckCode: String get() = app.auth.delSelectCheckCode

    fun getAddCode(): String = app.auth.addCode

    /** Runs action only when the user holds authCode. */
    fun checkAuth(context: Context, authCode: String, action: () -> Unit) =
        AuthManager.checkAuth(context, authCode, action)

    fun addCode(context: Context, authCode: String, action: () -> Unit) = checkAuth(context, authCode, action)

    fun requireAuth(context: Context, authCode: String, action: () -> Unit) = checkAuth(context, authCode, action)
}
