/*
 * Buffers raw PCM chunks in a shared synchronized queue and encodes them on a separate Looper
 * thread. start spawns that thread, which creates the EncodeHandler and then dismisses the wait
 * dialog that getHandler shows while the handler is still null. Callers post message codes to the
 * handler: 1 drains the queue; 2 drains, flushes, stops the looper and reports the file; 3 does
 * the same but deletes the file and reports error 1003. AudioRecord periodic notifications also
 * encode one chunk per callback.
 */
package app.audio.encode;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.PendingDialog;
import recorder.RecordCallback;
import recorder.RecordOption;
import recorder.RecordResult;

/**
 * Encodes queued PCM chunks on a Looper thread started by start; subclasses supply encodeChunk
 * and flush. The class itself is not a Thread.
 */
public abstract class AudioEncodeThread implements AudioRecord.OnRecordPositionUpdateListener {

    public enum EncodeFormat {
        MP3
    }

    /**
     * Assigned on the encode thread by EncodeRunnable; null until that thread has run.
     */
    private EncodeHandler handler;
    /**
     * Shared between enqueue callers and encodeChunk; the list is synchronized so adds and removes
     * do not interleave.
     */
    protected List<PcmData> pcmQueue = Collections.synchronizedList(new ArrayList<PcmData>());
    private PendingDialog waitHelper = new PendingDialog();
    private RecordOption config;
    private RecordCallback callback;

    public AudioEncodeThread(RecordOption config) {
        this.config = config;
    }

    public void start(){
        new Thread(new EncodeRunnable(this)).start();
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onMarkerReached(AudioRecord recorder) {

    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        encodeChunk();
    }


    /**
     * Ends only because each encodeChunk call removes a chunk whenever the queue is non-empty.
     */
    private void drainQueue() {
        while (!pcmQueue.isEmpty()) {
            encodeChunk();
        }
    }

    /**
     * Pending messages are dropped first; quitting the looper makes Looper.loop in EncodeRunnable
     * return, which ends the encode thread.
     */
    private void stopHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
        }
    }


    /**
     * 编码队列中的一段pcm数据
     */
    protected abstract void encodeChunk();

    protected abstract void flush();


    public void enqueue(PcmData pcmData) {
        pcmQueue.add(pcmData);
    }

    // waits until the encode thread has created its handler
    public EncodeHandler getHandler(){
        if (handler==null){
            waitHelper.show();
        }
        return handler;
    }



    class EncodeRunnable implements Runnable {
        WeakReference<AudioEncodeThread> threadRef;

        public EncodeRunnable(AudioEncodeThread thread) {
            this.threadRef = new WeakReference<>(thread);
        }

        @Override
        public void run() {
            // Must come before the handler is built, because the handler binds to this thread's
            // looper.
            Looper.prepare();
            AudioEncodeThread thread = threadRef.get();
            handler = new EncodeHandler(thread, Looper.myLooper());
            // Runs after handler is assigned, ending the wait begun in getHandler.
            waitHelper.dismiss();
            // Blocks and processes messages until stopHandler quits this looper.
            Looper.loop();
        }
    }


    public static class EncodeHandler extends Handler {
        WeakReference<AudioEncodeThread> threadRef;

        public EncodeHandler(AudioEncodeThread thread, Looper looper) {
            super(looper);
            this.threadRef = new WeakReference<>(thread);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AudioEncodeThread thread = threadRef.get();
            switch (msg.what) {
                // encode pending data
                case 1:
                    thread.drainQueue();
                    break;
                // stop: flush and report the recorded file
                case 2:
                    // Remaining chunks are encoded before flush so none are lost from the output.
                    thread.drainQueue();
                    thread.flush();
                    thread.stopHandler();
                    if (thread.callback != null) {
                        RecordResult entity = new RecordResult(
                                thread.config.filePath,
                                thread.config.formatType);
                        thread.callback.onRecordFinished(entity);
                    }
                    break;
                // cancel: flush and delete the recorded file
                case 3:
                    thread.drainQueue();
                    thread.flush();
                    thread.stopHandler();
                    // The partly written file is deleted after flushing.
                    File localFile = new File(thread.config.filePath);
                    localFile.delete();
                    if (thread.callback != null) {
                        thread.callback.onError(1003,
                                "录音取消");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static class PcmData {
        /**
         * Only the first size bytes of data are encoded; the array may be larger.
         */
        public byte[] data;
        public int size;

        public PcmData(byte[] data, int size) {
            this.data = data;
            this.size = size;
        }
    }
}
