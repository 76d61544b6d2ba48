/*
 * Drives one MediaPlayer through play, stop and release, tracking a state field and reporting
 * start, stop and error events to an optional listener. play resets the player, loads the path
 * synchronously and starts it; stop and natural completion return the state to STOP. release frees
 * the MediaPlayer, and the next play builds a new one. The class registers itself for completion
 * and error callbacks, so those events also update state and reach the listener.
 */
package app.media3;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

/**
 * <h3>音频播放器</h3>
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    protected PlayerListener listener;

    protected MediaPlayer player;

    protected PlayerState state = PlayerState.STOP;

    /**
     * 构造函数(创建MediaPlayer)
     */
    public AudioPlayer() {
        initPlayer();
    }

    /**
     * 开始播放
     *
     * @param path 音频文件路径
     */
    public void play(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("请传入有效音频文件路径");
        }
        //  已经在播放中，则直接返回
        if (this.state == PlayerState.PLAYING){
            return;
        }
        // A released player is created again.
        if (player == null) {
            initPlayer();
        }

        try {
            // reset returns a used player to the idle state that setDataSource requires, so
            // replaying after a stop or completion works.
            player.reset();
            player.setDataSource(path);
            // prepare blocks the calling thread until the source is ready.
            player.prepare();
            player.start();
            this.state = PlayerState.PLAYING;
            if (listener != null) {
                listener.onPlayStarted();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null){
                listener.onPlayError(2001, "无效的音频文件路径");
            }
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Calling stop when already stopped does nothing, so no duplicate onPlayStopped is sent.
        if (this.state != PlayerState.PLAYING && this.state != PlayerState.PAUSE) {
            return;
        }

        // player is non-null here because release always sets the state to STOP.
        player.stop();
        this.state = PlayerState.STOP;
        if (listener != null) {
            listener.onPlayStopped();
        }
    }

    /**
     * 释放播放器（不再使用时调用），再次播放时重新创建
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        this.state = PlayerState.STOP;
    }

    /**
     * 设置监听器
     *
     * @param listener 播放监听器
     */
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * 清除监听器（主要用于释放回收内存）
     */
    public void clearListener() {
        this.listener = null;
    }

    /**
     * 获取当前播放状态
     */
    public PlayerState getState() {
        return this.state;
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.state = PlayerState.STOP;
        // 通知监听器
        if (listener != null) {
            listener.onPlayStopped();
        }
    }

    /**
     * 播放异常回调监听
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra){
        // Returning false makes MediaPlayer then call onCompletion, which sets STOP and sends
        // onPlayStopped after this error report.
        if (listener != null){
            listener.onPlayError(2002, String.format("播放出错: %d", what));
        }
        return false;
    }

    /**
     * 播放监听器
     */
    public interface PlayerListener {
        void onPlayStarted();
        void onPlayStopped();
        void onPlayError(int code, String desc);
    }

    /**
     * 播放状态
     */
    public enum PlayerState {
        PLAYING,
        STOP,
        PAUSE;
    }
}
