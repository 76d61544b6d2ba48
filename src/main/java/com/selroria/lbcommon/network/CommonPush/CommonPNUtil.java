/*
 * Logs push channel messages at info level, writing a null message as "null".
 */
package com.selroria.lbcommon.network.CommonPush;

import android.util.Log;

/**
 * 推送通道的日志
 */
public class CommonPNUtil {

    public static void log(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
