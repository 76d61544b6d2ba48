/*
 * Confirm button of the discard-edits dialog in StartupActivity's scheme flow: it tears down BIM
 * screens via prepareBimSwitch and resetBimState, then logs out through an AccountSwitcher with no
 * bundle and isAutoLogin false.
 */
package com.selroria.myluban.login;

import android.content.DialogInterface;

class DiscardEditsConfirmListener implements DialogInterface.OnClickListener {

    final DiscardEditsListener listener;

    DiscardEditsConfirmListener(DiscardEditsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.activity.prepareBimSwitch();
        listener.activity.resetBimState();
        StartupActivity.AccountSwitcher changeUser = listener.activity.new AccountSwitcher(null, false, listener.startUpType);
        changeUser.switchAccount();

    }
}
