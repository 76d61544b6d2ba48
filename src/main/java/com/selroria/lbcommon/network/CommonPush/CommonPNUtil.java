package com.selroria.lbcommon.network.CommonPush;

<<<<<<< HEAD
import android.util.Log;

/**
 * 推送通道的日志
=======
/**
 * 推送模块的日志入口：写入与 mylubancommon 推送相同的日志（logcat 与 logs/pushMsg.txt）。
>>>>>>> starthome
 */
public class CommonPNUtil {

    public static void log(String tag, String msg) {
<<<<<<< HEAD
        Log.i(tag, msg == null ? "null" : msg);
=======
        com.selroria.mylubancommon.network.PushNotification.CommonPNUtil.PNLog.log(tag, msg);
>>>>>>> starthome
    }
}
