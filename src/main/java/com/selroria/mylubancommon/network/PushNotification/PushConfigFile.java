/*
 * Stores push-notification settings in one shared-preferences file named by
 * PUSH_MESSAGE_PREF_NAME: the last signed-in user as Gson JSON, the push server and
 * offline-message addresses, the receive-push switch, and two time strings per user. Each accessor
 * reopens that file itself, so callers share no object, only the stored keys. Each setter commits
 * synchronously and returns whether the write succeeded.
 */
package com.selroria.mylubancommon.network.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selroria.mylubancommon.database.UserInfo;

public class PushConfigFile {

    /**
     * Because this is false, every ternary below chooses Context.MODE_MULTI_PROCESS rather than
     * MODE_PRIVATE.
     */
    private final static boolean IS_MULTI_PROCESS_SAFE = false;

    public static final String PREF_KEY_USER_INFO = "user_info";
    public static final String PREF_KEY_PUSH_SERVER_ADDR = "push_server_addr";
    public static final String PREF_KEY_PULL_OFFLINE_MESSAGE_ADDR = "pull_offline_message_addr";
    public static final String PREF_KEY_IS_RECV_PUSH_MESSAGE = "is_recv_push_message";
    public static final String PUSH_MESSAGE_PREF_NAME = "push_message_config";

    /**
     * Serializes the whole UserInfo to JSON under PREF_KEY_USER_INFO and replaces any earlier
     * user; getLastUserInfo reverses this with the same Gson mapping.
     */
    public static boolean setLastUserInfo(Context context, UserInfo userInfo) {

        String infoStr = new Gson().toJson(userInfo);

        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME, IS_MULTI_PROCESS_SAFE
                ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREF_KEY_USER_INFO, infoStr);
        return editor.commit();
    }

    /**
     * The stored value defaults to "", and an empty value yields null plus a log line;
     * PushService.onCreate relies on that null to skip opening the connection.
     */
    public static UserInfo getLastUserInfo(Context context) {

        UserInfo info;

        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME, IS_MULTI_PROCESS_SAFE
                ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        String infoStr = sp.getString(PREF_KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(infoStr)) {
            info = new Gson().fromJson(infoStr, UserInfo.class);
        } else {
            CommonPNUtil.log("push", "PushConfigFile getLastUserInfo is null !!");
            info = null;
        }
        return info;
    }

    /**
     * Returns "" when no address is stored; PushService.startLink appends its query string to
     * whatever is returned here.
     */
    public static String getPushAddr(Context context) {

        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME, IS_MULTI_PROCESS_SAFE
                ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        return sp.getString(PREF_KEY_PUSH_SERVER_ADDR, "");
    }

    public static boolean setPushAddr(Context context, String addr) {

        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME, IS_MULTI_PROCESS_SAFE
                ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREF_KEY_PUSH_SERVER_ADDR, addr);
        return editor.commit();
    }

    /**
     * Returns "" when no address has been stored.
     */
    public static String getPullOfflineMessageAddr(Context context) {

        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME, IS_MULTI_PROCESS_SAFE
                ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        return sp.getString(PREF_KEY_PULL_OFFLINE_MESSAGE_ADDR, "");
    }

    public static boolean setPullOfflineMessageAddr(Context context, String addr) {

        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME, IS_MULTI_PROCESS_SAFE
                ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREF_KEY_PULL_OFFLINE_MESSAGE_ADDR, addr);
        return editor.commit();
    }

    public static boolean isRecvPushMessage(Context context) {

        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME, IS_MULTI_PROCESS_SAFE
                ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // Defaults to true, so push counts as enabled until stop or setRecvPushMessage(false)
        // stores false.
        return sp.getBoolean(PREF_KEY_IS_RECV_PUSH_MESSAGE, true);
    }

    public static boolean setRecvPushMessage(Context context, boolean isRecv) {

        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME, IS_MULTI_PROCESS_SAFE
                ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREF_KEY_IS_RECV_PUSH_MESSAGE, isRecv);
        return editor.commit();
    }

    /**
     * Reads the key formed from the user name plus "_time1", e.g. "abc_time1" for user "abc", and
     * returns "" when nothing is stored. Callers lower-case the name first, so "ABC" and "abc"
     * share one key only if the caller lowers it.
     */
    public  static  String  getUpDateTime(Context context,String userName) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME, IS_MULTI_PROCESS_SAFE
                ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        return sp.getString(String.format("%s_time1",userName),"");

    }


    /**
     * Writes the same "_time1" key that getUpDateTime reads; a null user name formats as
     * "null_time1".
     */
    public static boolean setUpDateTime(Context context,String userName,String time) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME, IS_MULTI_PROCESS_SAFE
                ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(String.format("%s_time1",userName),time);
        return  editor.commit();
    }

    /**
     * Stores under the user name plus "_time2". PushReceiver and PushService compare this value
     * with the "_time1" value and report it to the server only when it is non-empty and the two
     * differ.
     */
    public  static  boolean setLastPushReceviceTime(Context context,String userName,String time) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME, IS_MULTI_PROCESS_SAFE
                ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(String.format("%s_time2",userName),time);
        return  editor.commit();
    }

    /**
     * Returns "" when no push time is stored for the user, which callers treat as nothing to
     * report.
     */
    public static String  getLastPushReceviceTime(Context context,String userName) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_PREF_NAME, IS_MULTI_PROCESS_SAFE
                ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        return sp.getString(String.format("%s_time2",userName),"");
    }



}
