package com.selroria.lbcommon.network.CommonPush;

/**
 * 推送模块的日志入口：写入与 mylubancommon 推送相同的日志（logcat 与 logs/pushMsg.txt）。
 */
public class CommonPNUtil {

    public static void log(String tag, String msg) {
        com.selroria.mylubancommon.network.PushNotification.CommonPNUtil.PNLog.log(tag, msg);
    }
}
