/*
 * Subclasses the Rong push receiver and returns false from both the arrival and the
 * notification-shown callbacks, so no push message or notification is consumed here.
 */
package com.selroria.libim.push;

import android.content.Context;

import io.rong.push.PushType;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.notification.RongPushMessageReceiver;

public class MyPushMessageReceiver extends RongPushMessageReceiver {

    /**
     * @return false 不拦截
     */
    @Override
    public boolean onPushMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        return false;
    }

    /**
     * @return false 不拦截
     */
    @Override
    public boolean onNotificationMessageShown(Context context, PushType pushType, PushNotificationMessage message) {
        return false;
    }
}
