package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and network facts for login arguments, logs and network hints.
 */
public class NetworkUtil2 {

    /** Whether storage was set up; StorageHelper clears it when no root path can be found. */
    private static volatile boolean initialized = true;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    /** Type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return -1;
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return -1;
        return info.getType();
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** First non-loopback IPv4 address of this device, or "" when there is none. */
    public static String getIntranetIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException("NetworkUtil2", e);
        }
        return "";
    }

    /** Identifies the device to the server: Android id plus maker and model. */
    public static String getHardwareCodes(Context context) {
        return getDeviceId(context) + ";" + Build.MANUFACTURER + ";" + Build.MODEL;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Free bytes on external storage (internal data storage when none is mounted). */
    public static long getFreeDiskSpace() {
        try {
            String path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? Environment.getExternalStorageDirectory().getPath()
                    : Environment.getDataDirectory().getPath();
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
