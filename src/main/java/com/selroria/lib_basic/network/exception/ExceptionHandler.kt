/*
 * Reacts to selected server error codes by showing one non-cancelable dialog on the top activity.
 * Confirming it starts loginActivityClass and then calls ActivityUtils.finishAllActivities(). The
 * dialog field is shared state that stops repeated failures from stacking dialogs. It is cleared
 * again when the dialog is dismissed.
 */
package com.selroria.lib_basic.network.exception

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ActivityUtils

/**
 * 服务器返回的错误码在 [LubanGsonResponseBodyConverter] 中交给此类处理。
 * UI 操作通过 runOnUiThread 在主线程中进行。
 */
object ExceptionHandler {

    /**
     * Non-null while a dialog is on screen. It is only read and written inside runOnUiThread
     * blocks and the dismiss listener, so all access happens on the main thread.
     */
    private var dialog: AlertDialog? = null

    /**
     * 遇到需要处理的错误码时跳转到 [loginActivityClass]
     */
    var loginActivityClass: Class<*>? = null

    /**
     * 处理需要特殊处理的错误码 (1002, 1007)：弹窗提示，确认后跳转登录页
     */
    fun handleException(code: Int, message: String) {
        // Any other code falls through and has no effect.
        when (code) {
            1002, 1007 -> {
                // If loginActivityClass was never set, nothing happens for these codes.
                loginActivityClass?.let { clazz ->
                    val activity = ActivityUtils.getTopActivity()
                    activity.runOnUiThread {
                        // Failures that arrive while a dialog is showing are dropped, along with
                        // their messages.
                        if (dialog == null) {
                            dialog = AlertDialog.Builder(activity)
                                .setMessage(message)
                                .setPositiveButton("确定") { _, _ ->
                                    activity.startActivity(Intent(activity, clazz))
                                    ActivityUtils.finishAllActivities()
                                }.create()
                                .apply {
                                    show()
                                    // Back press cannot close it, which leaves the confirm button
                                    // as the way out.
                                    setCancelable(false)
                                    // Clearing the field lets the next failure show a new dialog.
                                    setOnDismissListener { dialog = null }
                                }
                        }
                    }
                }
            }
        }
    }
}
