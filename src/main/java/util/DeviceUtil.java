package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/** Device identity for the push registration (machine code). */
public class DeviceUtil {

    private static final String PREFS = "device_util";
    private static final String KEY_MACHINE_CODE = "machine_code";

    /** ANDROID_ID when the system gives one, else a random id kept in the app's preferences. */
    public static String getMachineCode(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_MACHINE_CODE, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_MACHINE_CODE, id).apply();
        }
        return id;
    }
}
