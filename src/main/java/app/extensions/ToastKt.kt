/*
 * Shows a string as a short toast through ToastUtils.
 */
package app.extensions

import com.blankj.utilcode.util.ToastUtils

fun String.toast() {
    ToastUtils.showShort(this)
}
