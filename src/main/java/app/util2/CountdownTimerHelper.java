/*
 * Counts down once per second on the main thread and reports each new remaining value to the
 * listener. start always restarts from duration, and reset cancels without reporting anything.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时：start 后每秒回调一次剩余秒数（从 duration 减到 0），reset 停止并回到初始值
 */
public class CountdownTimerHelper {

    private final int duration;
    private int remainSec;
    private TickCallback tickListener;
    /**
     * Bound to the main looper, so onTick runs on the UI thread whichever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrements before reporting, so the first callback shows duration minus one. For
            // duration 3 the listener gets 2, 1 and 0, one second apart.
            remainSec--;
            if (tickListener != null) {
                tickListener.onTick(remainSec);
            }
            if (remainSec > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownTimerHelper(int duration) {
        this.duration = duration;
        this.remainSec = duration;
    }

    public void setTickListener(TickCallback tickListener) {
        this.tickListener = tickListener;
    }

    public void start() {
        // Removes any pending tick first, so calling start twice restarts the count instead of
        // running two countdowns.
        handler.removeCallbacks(tick);
        remainSec = duration;
        // A duration of zero or less schedules nothing, and the listener is never called.
        if (remainSec > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    public void reset() {
        handler.removeCallbacks(tick);
        remainSec = duration;
    }

    public interface TickCallback {
        void onTick(int remainSec);
    }
}
