/*
 * Stores push-channel settings in one private SharedPreferences file through static getter and
 * setter pairs, each of which reopens the file with the same mode flags. Addresses and per-user
 * times read back as "" until written, the receive switch reads back as true, and per-id counters
 * read back as 0. Every setter writes with commit(), so it blocks until the write finishes and
 * returns whether it was persisted.
 */
package com.selroria.lbcommon.network.CommonPush;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonConfigFile {

    public static final boolean IS_MULTI_PROCESS_SAFE = false;

    public static final String PUSH_MESSAGE_PREF_NAME = "push_message_config";
    /**
     * These fixed keys share the file with the keys the counter and time methods build from caller
     * input.
     */
    public static final String PREF_KEY_PUSH_SERVER_ADDR = "push_server_addr";
    public static final String PREF_KEY_PULL_OFFLINE_MESSAGE_ADDR = "pull_offline_message_addr";
    public static final String PREF_KEY_IS_RECV_PUSH_MESSAGE = "is_recv_push_message";


    public static String getPushAddr(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        return sp.getString(PREF_KEY_PUSH_SERVER_ADDR, "");
    }

    public static boolean setPushAddr(Context context, String addr) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREF_KEY_PUSH_SERVER_ADDR, addr);
        // commit() writes synchronously on the calling thread, and its boolean result is passed
        // straight back to the caller.
        return editor.commit();
    }

    public static String getPullOfflineMessageAddr(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        return sp.getString(PREF_KEY_PULL_OFFLINE_MESSAGE_ADDR, "");
    }

    public static boolean setPullOfflineMessageAddr(Context context, String addr) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREF_KEY_PULL_OFFLINE_MESSAGE_ADDR, addr);
        return editor.commit();
    }

    public static boolean isRecvPushMessage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        // Defaults to true, so with no stored value the receive switch reads as on.
        return sp.getBoolean(PREF_KEY_IS_RECV_PUSH_MESSAGE, true);
    }

    public static boolean setRecvPushMessage(Context context, boolean isRecv) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREF_KEY_IS_RECV_PUSH_MESSAGE, isRecv);
        return editor.commit();
    }

    public static int getMsgNum(Context context,String endId) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        // endId is used verbatim as the preference key, with no prefix, so it lives in the same
        // key space as the fixed keys above; an id never written reads as 0.
        return sp.getInt(endId, 0);
    }

    public static boolean setMsgNum(Context context, String endId,int num) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(endId, num);
        return editor.commit();
    }

    public static String getUpDateTime(Context context, String userName) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        // The key is the user name plus a "_time1" suffix, so user "u1" maps to "u1_time1".
        // setUpDateTime builds the identical key, so both methods must keep the same format
        // string. A null userName formats as "null_time1".
        String key = String.format("%s_time1", userName);
        return sp.getString(key, "");
    }

    public static boolean setUpDateTime(Context context, String userName,String time) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String key = String.format("%s_time1",userName);
        editor.putString(key, time);
        return editor.commit();
    }

    public static boolean setLastPushReceviceTime(Context context, String userName,String time) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Follows the same scheme as the update time but with the suffix "_time2", e.g.
        // "u1_time2", so the two per-user times never overwrite each other; the time string is
        // stored as given, with no parsing.
        String key = String.format("%s_time2",userName);
        editor.putString(key,time);
        return editor.commit();
    }

    public static String getLastPushReceviceTime(Context context, String userName) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        String key = String.format("%s_time2", userName);
        return sp.getString(key, "");
    }
}
