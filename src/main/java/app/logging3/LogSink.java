package app.logging3;

/**
 * One output stage; it receives both the formatted text and the raw tag and message, so it can
 * reformat.
 */
public interface LogSink
{
    /**
     * 日志输出接口
     * @param entryString 格式化好的日志文本
     * @param logLevel 日志级别
     * @param tag 原始tag
     * @param originMessage 原始消息，无任何格式化
     */
    void write(String entryString, int logLevel, String tag, String originMessage);
}
