/*
 * Permission codes checked through AuthManager, plus a Context shortcut that forwards a code and
 * an action to it.
 */
package app.auth

import android.content.Context

val addCode = "94:rentatro:module:add"
val genFormCode = "94:rentatro:module:genform"
val editSelfCheckCode = "94:rentatro:module:editselfcheck"  //编辑数据(自检)
val editSelectCheckCode = "94:rentatro:module:editselectcheck"  //编辑数据(抽验)
val editCode = "94:rentatro:module:edit"
val launchCheckCode = "94:rentatro:module:launchcheck"
val launchApproveCode = "94:rentatro:module:launchapprove"
val delSelfCheckCode = "94:rentatro:module:delselfcheck"
val delSelectCheckCode = "94:rentatro:module:delselectcheck"

/**
 * This Context hosts the denial dialog when the code is missing.
 */
fun Context.checkAuth(authCode: String, action: () -> Unit) {
    AuthManager.checkAuth(this, authCode, action)
}
