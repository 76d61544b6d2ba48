// Stand-in for the RongCloud push receiver base class (io.rong.push.notification): the app subclasses it and
// answers, per push, whether it handles the arrival or the shown notice itself (true) or leaves it (false).
// It reads the broadcasts ACTION_ARRIVED / ACTION_SHOWN with the extras below; no vendor push sends them here.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public class RongPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_SHOWN = "io.rong.push.intent.MESSAGE_SHOWN";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("pushType");
        PushType pushType = type == null ? PushType.RONG : PushType.valueOf(type);
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra("pushTitle"),
                intent.getStringExtra("pushContent"), intent.getStringExtra("targetId"));
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            onPushMessageArrived(context, pushType, message);
        } else if (ACTION_SHOWN.equals(intent.getAction())) {
            onNotificationMessageShown(context, pushType, message);
        }
    }

    public boolean onPushMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        return false;
    }

    public boolean onNotificationMessageShown(Context context, PushType pushType, PushNotificationMessage message) {
        return false;
    }
}
