/*
 * Writes each formatted entry to logcat at the matching priority, then passes it unchanged to the
 * next sink if one is set.
 */
package app.logging3;

import android.util.Log;

/**
 * Android 平台日志输出
 * <p>
 * 先输出到 logcat，再交给下一个接收器。
 **/
public final class AndroidLogSink extends ForwardingLogSink {

    public static LogSink create(){
        return new AndroidLogSink();
    }

    @Override
    public void write(String entryString, int logLevel, String tag, String originMessage)
    {
        // A null entry is dropped and never reaches the next sink.
        if (entryString == null){
            return;
        }

        switch (logLevel)
        {
            case Log.DEBUG:
                Log.d(tag, entryString);
                break;
            case Log.WARN:
                Log.w(tag, entryString);
                break;
            case Log.ERROR:
                Log.e(tag, entryString);
                break;
            // VERBOSE, INFO, ASSERT and unknown levels all go out as info.
            default:
                Log.i(tag, entryString);
                break;
        }

        LogSink s = next;
        if (s != null){
            s.write(entryString, logLevel, tag, originMessage);
        }
    }

    private AndroidLogSink(){
        super();
    }
}
