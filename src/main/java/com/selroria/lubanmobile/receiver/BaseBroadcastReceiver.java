/*
 * Base receiver that registers itself with an activity for a single intent action and unregisters
 * from it; a null activity makes either call do nothing.
 */
package com.selroria.lubanmobile.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    public void registerForAction(Activity activity, String action) {
        if (null == activity) return;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        activity.registerReceiver(this, intentFilter);
    }

    public void unregisterFromActivity(Activity activity) {
        if (null != activity) activity.unregisterReceiver(this);
    }
}
