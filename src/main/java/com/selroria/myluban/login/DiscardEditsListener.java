/*
 * Handles the switch-account button of the not-a-member dialog shown during a scheme launch while
 * editing. Rather than switching at once, it opens a second discard-edits dialog, cancelable by an
 * outside tap. That dialog's confirm button is a DiscardEditsConfirmListener, which reads this
 * listener's activity and startUpType.
 */
package com.selroria.myluban.login;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selroria.iworks.entp.R;

import core.AppContext;

class DiscardEditsListener implements DialogInterface.OnClickListener {
    final StartupActivity activity;
    final int startUpType;

    DiscardEditsListener(StartupActivity activity, int startUpType) {
        this.activity = activity;
        this.startUpType = startUpType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new AlertDialog.Builder(AppContext.getInstance().getTopActivity())
                .setTitle(activity.getResources().getString(R.string.prompt_title))
                .setMessage("当前正在进行编辑，是否放弃已编辑的数据？")
                .setPositiveButton("确定", new DiscardEditsConfirmListener(DiscardEditsListener.this))
                .setNegativeButton("取消", null)
                .show().setCanceledOnTouchOutside(true);//点对话框外部取消对话框
    }
}
