/*
 * Confirm button of the discard-edits dialog in the wrong-user or wrong-enterprise flow: it tears
 * down BIM, then starts an AccountSwitcher with the prompt listener's bundle and isChangeUser flag
 * and the activity's startupType.
 */
package com.selroria.myluban.login;

import android.content.DialogInterface;

class SwitchAccountConfirmListener implements DialogInterface.OnClickListener {
    final SwitchAccountPromptListener listener;

    SwitchAccountConfirmListener(SwitchAccountPromptListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.activity.prepareBimSwitch();
        listener.activity.resetBimState();

        StartupActivity.AccountSwitcher changeUser = listener.activity.new AccountSwitcher(listener.bundle, listener.isChangeUser, listener.activity.startupType);
        changeUser.switchAccount();
    }
}
