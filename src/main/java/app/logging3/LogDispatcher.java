package app.logging3;

import android.util.Log;

/**
 * 日志分发处理器
 * <p>
 * 按日志级别过滤后，把格式化好的日志交给 {@link LogSink} 输出。
 **/
public class LogDispatcher {

    /**
     * 默认 LogLevel
     */
    private int minLevel = Log.INFO;

    private String tag;

    /**
     * 日志管理开关。
     */
    private boolean enabled = true;

    private static LogSink sink = AndroidLogSink.create();

    private LogEntry createEntry(int level, String moduleName, String message)
    {
        // 7 is the index into Thread.getStackTrace used for the reported file:line, so adding or
        // removing a call layer on the logging path changes which frame is reported.
        LogEntry entry = new LogEntry(7, tag, level, moduleName);
        entry.append(message);

        return entry;
    }


    /**
     * 基础日志公用方法
     *
     * @param level  日志级别
     * @param moduleName 模块名，作为日志输出的TAG
     * @param message 具体输出文本消息
     */
    public void log(int level, String moduleName, String message)
    {
        // 日志级别不够时直接返回
        if (!isLoggable(level))
        {
            return;
        }

        LogEntry entry = createEntry(level, moduleName, message);

        // The message part starts with a space, giving "[header] message".
        String entryFormat = entry.formatHeader() + entry.formatMessage();

        sink.write(entryFormat, level, moduleName, message);
    }


    /**
     * 判断指定等级的日志是否可输出
     *
     * @param level 目标日志级别
     * @return {@code true} 表示可以输出
     */
    public boolean isLoggable(int level)
    {
        // Both must hold; Log levels rise VERBOSE < DEBUG < INFO < WARN < ERROR, so minLevel INFO
        // rejects DEBUG.
        return enabled && level >= minLevel;
    }
}
