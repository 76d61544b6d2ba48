package app.logging3;

/**
 * {@link LogSink} 的基类，可把日志继续交给下一个接收器输出。
 **/
public abstract class ForwardingLogSink implements LogSink {
    /**
     * 后续的日志输出管道
     */
    protected LogSink next;
}
