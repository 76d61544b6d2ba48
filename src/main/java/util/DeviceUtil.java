/*
 * Returns the value of NetworkUtil2.getDeviceId for the given Context as the device's machine
 * code.
 */
package util;

import android.content.Context;

import app.util2.NetworkUtil2;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 本机的机器码（推送登录时上报），取设备的 Android ID
     */
    public static String getMachineCode(Context context) {
        return NetworkUtil2.getDeviceId(context);
    }
}
