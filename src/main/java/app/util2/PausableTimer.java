/*
 * Counts one-second ticks that can be paused and resumed. A java.util.Timer runs TickTask every
 * 1000 ms, and each run posts message 1 to a Handler. The Handler reports the count to the
 * listener and then increments it. The shared state field gates starting and the task, and it
 * decides whether the count survives a restart. The Handler is bound to the Looper of the thread
 * that constructs this object, so that thread needs one.
 */
package app.util2;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 可暂停的 Timer
 */
public class PausableTimer {

    private Timer timer;

    private int tickCount = 0;

    private OnTickListener listener;

    public TimerState state = TimerState.STOP;

    public enum TimerState {

        RUNNING,

        PAUSE,

        STOP,
    }


    public void setListener(OnTickListener listener) {
        this.listener = listener;
    }


    public void startWithDelay(long delay) {

        if (state == TimerState.RUNNING) {
            return;
        }

        // A start from STOP, which includes the very first start, resets the count. A start from
        // PAUSE keeps it, so resumed ticks continue from the paused value.
        if (state == TimerState.STOP) {
            tickCount = 0;
        } else if (state == TimerState.PAUSE) {

        }

        state = TimerState.RUNNING;

        // A cancelled Timer cannot schedule again, so every start creates a new one.
        timer = new Timer();
        timer.schedule(new TickTask(), delay, 1000);
    }

    /**
     * Start timer immediately
     */
    public void start() {
        startWithDelay(0);
    }

    public void pause() {

        if (timer != null) {
            state = TimerState.PAUSE;
            timer.cancel();
        }
    }

    /**
     * Stop the timer
     */

    public void stop() {

        if (timer != null) {
            state = TimerState.STOP;
            timer.cancel();
            timer = null;
        }
    }

    public int getTickCount() {
        return tickCount;
    }

    class TickTask extends TimerTask {


        @Override
        public void run() {
            // Drops a run that happens after pause or stop has changed state, even if the Timer
            // has not yet stopped firing.
            if (state == TimerState.STOP || state == TimerState.PAUSE) {
                return;
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (listener != null) {
                        listener.onTick(tickCount);
                    }
                    // The listener receives the count before it is incremented, so the first tick
                    // reports 0 and the third reports 2.
                    tickCount++;
                    break;
                }

                default:
                    break;
            }
        }
    };


    public interface OnTickListener {

        void onTick(int tickCount);

    }
}
