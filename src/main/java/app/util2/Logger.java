/*
 * Routes log lines to logcat and, for warnings and errors, to a daily file under a root folder
 * that is set at run time. debug and info reach logcat only, while warn, error and the exception
 * helpers also call writeFile. Both switches are static volatile fields, so a change on one thread
 * is seen by the next call on any other. File writing is synchronized and silently gives up when
 * no root is set, the folder cannot be made or the write fails.
 */
package app.util2;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App log: writes to logcat and, once a log root is set, appends warnings and errors to
 * {root}/log/yyyyMMdd.log. The enabled switch turns all output off.
 */
public class Logger {

    private static volatile boolean enabled = true;
    /**
     * Null until setLogFileRoot is called; while null, no file is written.
     */
    private static volatile String logFileRoot;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** Sets the storage root; log files go to its "log" folder. */
    public static void setLogFileRoot(String root) {
        // Passing null turns file output off again while logcat output continues.
        logFileRoot = root;
    }

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into "null" instead of throwing.
        if (enabled) Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        if (enabled) Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        if (!enabled) return;
        Log.w(tag, String.valueOf(message));
        writeFile("W", tag, message);
    }

    public static void error(String tag, String message) {
        if (!enabled) return;
        Log.e(tag, String.valueOf(message));
        writeFile("E", tag, message);
    }

    public static void logException(String tag, Throwable e) {
        // Goes through error, so stack traces also reach the log file when a root is set.
        error(tag, stackTraceToString(e));
    }

    public static void logExceptionWithMessage(String tag, String message, Throwable e) {
        error(tag, message + "\n" + stackTraceToString(e));
    }

    public static String stackTraceToString(Throwable e) {
        if (e == null) return "";
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private static synchronized void writeFile(String level, String tag, String message) {
        // The root is read once into a local so a concurrent change cannot alter it part-way
        // through the write.
        String root = logFileRoot;
        if (root == null) return;
        // One Date serves both the file name and the line time, so each line lands in the file of
        // the day its time shows.
        Date now = new Date();
        File dir = new File(root, "log");
        if (!dir.exists() && !dir.mkdirs()) return;
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        // Append mode adds to the day's file across calls and restarts.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + message + "\n");
        } catch (Exception ignored) {
            // the log file is best effort; logcat already has the line
        }
    }
}
