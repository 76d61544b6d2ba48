package util;

import android.content.Context;

import app.util2.NetworkUtil2;

/**
<<<<<<< HEAD
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 本机的机器码（推送登录时上报），取设备的 Android ID
     */
=======
 * 设备标识：推送连接上报的机器码取自设备的 Android ID。
 */
public class DeviceUtil {

>>>>>>> starthome
    public static String getMachineCode(Context context) {
        return NetworkUtil2.getDeviceId(context);
    }
}
