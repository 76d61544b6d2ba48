// Robolectric shadow for Bugly's CrashReport (com.tencent.bugly:crashreport, served). The real init starts the
// crash SDK, which loads native code and reports to the vendor's servers; under Robolectric nothing may leave
// the machine. Here init only records the app id, and a caught exception the app posts is logged and kept.
package stubshadows;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(CrashReport.class)
public class ShadowCrashReport {
    private static String appId;
    private static final List<Throwable> posted = new ArrayList<>();

    @Resetter
    public static synchronized void reset() {
        appId = null;
        posted.clear();
    }

    @Implementation
    protected static void initCrashReport(Context context) {
    }

    @Implementation
    protected static void initCrashReport(Context context, CrashReport.UserStrategy strategy) {
    }

    @Implementation
    protected static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
    }

    @Implementation
    protected static void initCrashReport(Context context, String id, boolean debug, CrashReport.UserStrategy strategy) {
        appId = id;
    }

    @Implementation
    protected static String getAppID() {
        return appId;
    }

    @Implementation
    protected static void postCatchedException(Throwable t) {
        postCatchedException(t, Thread.currentThread(), false);
    }

    @Implementation
    protected static void postCatchedException(Throwable t, Thread thread) {
        postCatchedException(t, thread, false);
    }

    @Implementation
    protected static synchronized void postCatchedException(Throwable t, Thread thread, boolean upload) {
        Log.w("CrashReport", "caught exception on " + (thread == null ? "?" : thread.getName()), t);
        posted.add(t);
    }

    /** The exceptions posted since the last reset, oldest first. */
    public static synchronized List<Throwable> getPostedExceptions() {
        return new ArrayList<>(posted);
    }
}
