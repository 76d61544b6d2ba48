/*
 * Adds a PausableTimer to BaseRecorder. The timer is created on the handler thread at the first
 * valid read (onStart), and it follows pause, resume, stop and finish. Its ticks drive progress
 * reports and the duration limit. When the finished result arrives, the tick count becomes its
 * duration, clamped to the limit, and the timer is dropped so the next recording gets a new one.
 */
package recorder;

import app.util2.PausableTimer;

public class DurationLimitedRecorder extends BaseRecorder implements PausableTimer.OnTickListener {

    private DurationListener durationListener;
    private PausableTimer progressTimer;

    public interface DurationListener extends RecorderListener {

        void onProgress(int progress);
    }

    // -1表示不限时长

    private int maxDuration = -1;

    public void startWithLimit(RecordOption option, int maxDuration) {
        // Accepts -1, meaning no limit, and any value of zero or more; with 0 the first tick
        // already stops recording.
        if (maxDuration != -1 && maxDuration < 0) {
            throw new IllegalArgumentException("最大时长应该大于零");
        }
        this.maxDuration = maxDuration;
        start3(option);
    }

    /**
     * Progress calls go only to a listener that also implements DurationListener; any listener
     * still receives the base events.
     */
    public void setListener(RecorderListener listener) {
        this.listener = listener;
        if (listener instanceof DurationListener) {
            this.durationListener = (DurationListener) listener;
        }
    }

    //====recorder====
    @Override
    public boolean start3(RecordOption option) {
        return super.start3(option);
    }

    @Override
    public void pause() {
        super.pause();
        if (progressTimer != null) {
            progressTimer.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        // start() is called on the same timer that pause() paused; a null timer, before any valid
        // read, is skipped.
        if (progressTimer != null) {
            progressTimer.start();
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (progressTimer != null) {
            progressTimer.stop();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (progressTimer != null) {
            progressTimer.stop();
        }
    }

    //--------

    @Override
    public void onTick(int pastSec) {
        // Progress is reported only when a DurationListener is set; the limit is enforced either
        // way. With a limit of 60, tick 60 calls stop() instead of reporting progress.
        if (maxDuration != -1 && pastSec >= maxDuration) {
            if (progressTimer != null) {
                stop();
            }
        } else if (durationListener != null) {
            durationListener.onProgress(pastSec);
        }
    }

    //record callback...
    @Override
    public void onStart() {
        super.onStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first onStart creates the timer; an onStart repeated after resume
                // leaves the existing timer in place.
                if (progressTimer == null) {
                    progressTimer = new PausableTimer();
                    progressTimer.setListener(DurationLimitedRecorder.this);
                    progressTimer.start();
                }
            }
        });
    }

    @Override
    public void onRecordFinished(RecordResult entity) {
        if (entity != null && progressTimer != null) {
            // Example: with a limit of 60 and a tick count of 61, 60 is stored; with no limit the
            // count is stored as is, boxed into the Object field.
            int duration = progressTimer.getTickCount();
            entity.duration = duration;
            if (maxDuration != -1 && duration > maxDuration) {
                entity.duration = maxDuration;
            }
        }
        super.onRecordFinished(entity);
        // Cleared on the calling thread after the listener call is posted, so the next recording's
        // onStart builds a new timer.
        progressTimer = null;
    }

    @Override
    public void onError(int code, String message) {
        // The listener's onError is posted before the timer cleanup, so it runs first on the
        // handler thread.
        super.onError(code, message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressTimer != null) {
                    progressTimer.stop();
                    progressTimer = null;
                }
            }
        });
    }

}
