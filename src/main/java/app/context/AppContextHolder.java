/*
 * Keeps one static Context for the process, replaced on each init call.
 */
package app.context;

import android.content.Context;

public class AppContextHolder {
    private static final Object lock = new Object();
    private static Context context;

    public static void init(Context context) {
        AppContextHolder.context = context;
    }
}
