/*
 * Switch-account button of StartupActivity's wrong-user or wrong-enterprise dialog while editing
 * is in progress. Instead of switching at once, it shows a discard-edits dialog on the top
 * activity. Confirming hands this listener to SwitchAccountConfirmListener, which reads its
 * activity, bundle and isChangeUser fields.
 */
package com.selroria.myluban.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selroria.iworks.entp.R;

import core.AppContext;

class SwitchAccountPromptListener implements DialogInterface.OnClickListener {
    final StartupActivity activity;
    final Bundle bundle;
    final boolean isChangeUser;

    SwitchAccountPromptListener(StartupActivity activity, Bundle bundle, boolean isChangeUser) {
        this.activity = activity;
        this.bundle = bundle;
        this.isChangeUser = isChangeUser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new AlertDialog.Builder(AppContext.getInstance().getTopActivity())
                .setTitle(activity.getResources().getString(R.string.prompt_title))
                .setMessage("当前正在进行编辑，是否放弃已编辑的数据？")
                .setPositiveButton("确定", new SwitchAccountConfirmListener(this))
                .setNegativeButton("取消", null)
                .show().setCanceledOnTouchOutside(true);//点对话框外部取消对话框
    }

}
