package util;

import android.content.Context;

import app.util2.NetworkUtil2;

/**
 * 设备标识：推送连接上报的机器码取自设备的 Android ID。
 */
public class DeviceUtil {

    public static String getMachineCode(Context context) {
        return NetworkUtil2.getDeviceId(context);
    }
}
