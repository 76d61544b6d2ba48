/*
 * Gives audible and tactile feedback after a scan. init loads a completion sound and stores the
 * context, playBeep rewinds and plays the sound, playVibrate buzzes for 200 ms, and release frees
 * the player. init must run before playVibrate, which reads the stored context.
 */
package app.qrcode;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.selroria.bimview4phone.R;

import app.util2.Logger;

/**
 * 描述：扫描后的反馈<br>
 */
public class QrFeedback {
    private Context context;
    private MediaPlayer player;

    public void init(Context ctx) {
        context = ctx;
        try {
            player = MediaPlayer.create(context, R.raw.qrcode_completed);
        } catch (Exception e) {
            Logger.error("QRCode Feedback", Logger.stackTraceToString(e));
        }
    }

    public void playBeep() {
        if (player != null) {
            try {
                // Rewinding first lets the same player replay the beep on each scan.
                player.seekTo(0);
                player.start();
            } catch (Exception e) {
                Logger.error("QRCode playBeepSound Feedback", Logger.stackTraceToString(e));
            }
        }
    }

    public void playVibrate() {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        } catch (Exception e) {
            Logger.error("QRCode playVibrate Feedback", Logger.stackTraceToString(e));
        }
    }

    /**
     * Afterwards playBeep does nothing until init runs again.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        context = null;
    }
}
