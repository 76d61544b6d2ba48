/*
 * Adds a countdown that starts alongside playback and forwards each tick to the listener when that
 * listener also implements TickListener; stop resets the countdown as well.
 */
package app.media3;

import app.util2.CountdownTimerHelper;

/**
 * <h3>计时音频播放器</h3>
 * 播放音频的同时启动计时，并把计时回调转给监听器
 */
public class TimedAudioPlayer extends AudioPlayer implements CountdownTimerHelper.TickCallback {

    private CountdownTimerHelper countdown;

    protected TickListener tickListener;

    public void playTimed(String path, int duration){
        // The countdown is rebuilt even when play returned early because it was already playing,
        // or reported an error.
        super.play(path);

        if (countdown != null){
            countdown.reset();
        }
        countdown = new CountdownTimerHelper(duration);
        countdown.setTickListener(this);
        countdown.start();
    }

    @Override
    public void stop() {
        super.stop();

        if (countdown != null){
            countdown.reset();
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        super.setListener(listener);
        // A listener that is not a TickListener leaves any earlier tickListener in place.
        if (listener instanceof TickListener){
            this.tickListener = (TickListener) listener;
        }
    }

    @Override
    public void clearListener() {
        super.clearListener();
        this.tickListener = null;
    }


    @Override
    public void onTick(int remainSec){
        if (tickListener != null){
            tickListener.onTick(remainSec);
        }
    }

    public interface TickListener extends PlayerListener{
        void onTick(int remainSec);
    }

}
