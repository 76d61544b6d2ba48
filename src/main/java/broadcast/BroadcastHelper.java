/*
 * Wraps the process-local LocalBroadcastManager obtained with the application context. Intents
 * sent here reach receivers registered with that same local manager, such as through register, and
 * never leave the process.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import core.AppContext;

/**
 * 应用内广播：账号/企业切换、退出、推送等事件在进程内发送和接收。
 */
public class BroadcastHelper {

    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(AppContext.getContext());
    }

    /** 为 receiver 注册一组 action。 */
    public static void register(List<String> actions, BroadcastReceiver receiver) {
        // One filter carries every action, so the receiver gets any of them; an empty list
        // registers a filter that matches nothing.
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        manager().registerReceiver(receiver, filter);
    }

    public static void sendBroadcast(Intent intent) {
        manager().sendBroadcast(intent);
    }

    public static void send(Intent intent) {
        sendBroadcast(intent);
    }
}
