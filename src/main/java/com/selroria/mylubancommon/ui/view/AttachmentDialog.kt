/*
 * Wraps an InputDialog set up as a reply box with a title, hint and send button. show always opens
 * it with empty text, and dismiss closes it through dismiss2.
 */
package com.selroria.mylubancommon.ui.view

import android.content.Context
import ui.dialog.InputDialog

/**
 * 回复输入弹窗：最多 maxLength 个字，点"发送"把内容交给 onSubmit；弹窗留着，由调用方在提交成功后 dismiss。
 */
class AttachmentDialog(
    context: Context,
    maxLength: Int,
    onSubmit: (content: String) -> Unit
) {
    private val inputDialog = InputDialog(
        context,
        textLimit = maxLength,
        dialogTitle = "回复",
        hintText = "请输入回复内容",
        positiveText = "发送",
        positiveAction = onSubmit
    )

    fun show() {
        inputDialog.showWithText("")
    }

    fun dismiss() {
        inputDialog.dismiss2()
    }
}
