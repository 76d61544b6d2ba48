/*
 * Static entry point over one shared LogDispatcher: each level method passes the module name and
 * message through with its Android log level. The format variants check the level first, so
 * String.format runs only when the message would pass the filter, and a null format is dropped.
 */
package app.logging3;

import android.util.Log;

public abstract class Logger {

    private static LogDispatcher dispatcher = new LogDispatcher();


    /**
     * 调试日志
     */
    public static void debug(String moduleName, String message)
    {
        // With the dispatcher's default INFO threshold, debug messages are filtered out and
        // debugFormat returns before formatting.
        dispatcher.log(Log.DEBUG, moduleName, message);
    }

    /**
     * debug 格式化
     */
    public static void debugFormat(String moduleName, String format, Object... args){
        if(!isDebugEnabled() || format == null){
            return;
        }

        // A format whose arguments don't match throws from String.format here.
        debug(moduleName, String.format(format, args));
    }

    /**
     * DEBUG 级别日志输出是否启用
     */
    public static boolean isDebugEnabled()
    {
        return dispatcher.isLoggable(Log.DEBUG);
    }


    /**
     * 一般信息日志
     */
    public static void info(String moduleName, String message)
    {
        dispatcher.log(Log.INFO, moduleName, message);
    }

    /**
     * INFO 格式化打印
     * 结合 {@link String#format(String, Object...)}
     */
    public static void infoFormat(String logTag, String format, Object... args){
        if(!isInfoEnabled() || format == null){
            return;
        }

        info(logTag, String.format(format, args));
    }

    public static boolean isInfoEnabled()
    {
        return dispatcher.isLoggable(Log.INFO);
    }


    /**
     * 警告日志
     */
    public static void warn(String moduleName, String message)
    {
        dispatcher.log(Log.WARN, moduleName, message);
    }

    /**
     * 警告日志格式化打印
     *
     */
    public static void warnFormat(String logTag, String format, Object... args){
        if(!isWarnEnabled() || format == null){
            return;
        }

        String msg = String.format(format, args);
        // Only warnFormat prefixes the tag with a fixed string, so its module name differs from
        // the logTag given.
        warn("HiAnalytics_"+logTag, msg);
    }

    public static boolean isWarnEnabled()
    {
        return dispatcher.isLoggable(Log.WARN);
    }


    /**
     * 错误日志
     */
    public static void error(String moduleName, String message)
    {
        dispatcher.log(Log.ERROR, moduleName, message);
    }
}
