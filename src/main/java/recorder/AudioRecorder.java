/*
 * Captures microphone PCM at 44100 Hz, mono, 16-bit on a background thread and hands each read
 * buffer to a PcmDataListener. init() sizes the buffer and builds the AudioRecord, and start2()
 * starts capture and a RecordThread. pause(), resume() and stop() move the shared volatile state
 * between RECORDING, PAUSE and STOP. Each thread loops only while state is RECORDING and it is
 * still the current recordThread, so replacing that field retires older threads. Errors and the
 * first valid read are reported through RecordCallback, which must be set before init().
 */
package recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

public class AudioRecorder {

    private PcmDataListener pcmDataListener;
    public int bufferSize;
    /**
     * Buffer size in 16-bit samples, half of bufferSize in bytes; for example, 3584 bytes gives
     * 1792.
     */
    public int chunkSize;
    private AudioRecord audioRecord;
    public volatile RecordState state = RecordState.STOP;
    private volatile RecordThread recordThread;

    private RecordCallback callback;

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * Requires init() to have succeeded. State is set to RECORDING first so the new thread's loop
     * condition holds. If startRecording throws IllegalStateException, the recorder is released
     * and error 1002 is reported.
     */
    public boolean start2() {
        state = RecordState.RECORDING;
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            state = RecordState.STOP;
            audioRecord.release();
            audioRecord = null;
            callback.onError(1002, "录音初始化失败");
            return false;
        }
        recordThread = new RecordThread();
        recordThread.start();
        return true;
    }

    public synchronized void pause() {
        if (state == RecordState.RECORDING && audioRecord != null) {
            state = RecordState.PAUSE;
            audioRecord.stop();
        }
    }

    /**
     * Each resume starts a fresh RecordThread whose first read is validated again, so a valid read
     * calls onStart once more.
     */
    public synchronized void resume() {
        if (state == RecordState.PAUSE && audioRecord != null) {
            state = RecordState.RECORDING;
            audioRecord.startRecording();
            recordThread = new RecordThread();
            recordThread.start();
        }
    }

    public synchronized void stop() {
        if (audioRecord != null && state != RecordState.STOP) {
            // From PAUSE the AudioRecord was already stopped by pause(), so it is only
            // released.
            if (state == RecordState.PAUSE) {
                state = RecordState.STOP;
                audioRecord.release();
                audioRecord = null;
            } else if (state == RecordState.RECORDING) {
                state = RecordState.STOP;
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    private class RecordThread extends Thread {
        /**
         * Sized when the thread is constructed, after init() has set bufferSize; the same array is
         * reused for every read.
         */
        byte[] buffer = new byte[bufferSize];
        boolean firstRead = false;

        @Override
        public void run() {
            super.run();
            // Local copy, so the loop keeps its AudioRecord reference even after stop() clears the
            // field.
            AudioRecord record = audioRecord;
            while (state == RecordState.RECORDING && recordThread == this) {
                int len = record.read(buffer, 0, bufferSize);
                // read blocks, and pause() or stop() during it changes state, so this check drops
                // that buffer instead of delivering it.
                if (state != RecordState.RECORDING || recordThread != this) {
                    break;
                }
                if (!firstRead) {
                    firstRead = isDataValid(len, buffer);
                    if (firstRead) {
                        callback.onStart();
                    } else {
                        // Locked so this cannot interleave with pause(), resume() or stop(). The
                        // recheck returns quietly if one of them already changed state or replaced
                        // the thread.
                        synchronized (AudioRecorder.this) {
                            if (state != RecordState.RECORDING || recordThread != this) {
                                return;
                            }
                            state = RecordState.STOP;
                            audioRecord.stop();
                            audioRecord.release();
                            audioRecord = null;
                        }
                        callback.onError(1001, "没有开启录音权限");
                        return;
                    }
                }

                if (len > 0) {
                    pcmDataListener.onPcmData(buffer, len);
                }
            }
        }
    }

    /**
     * A negative len, which is a read error code, is invalid. Only on the model named here are the
     * first 300 bytes also summed, and a zero sum counts as invalid.
     */
    private boolean isDataValid(int len, byte[] buffer) {
        if (len < 0) {
            return false;
        }
        if (!Build.MODEL.equals("H60-L01")) {
            return true;
        }

        // 该机型上前300字节之和为零视为无效数据
        int total = 0;
        byte[] checkBuffer = new byte[300];
        System.arraycopy(buffer, 0, checkBuffer, 0, 300);
        for (byte b : checkBuffer) {
            total += b;
        }
        if (total == 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns false and reports 1002 when the minimum buffer size query gives zero or a negative
     * error code.
     */
    public boolean init() {
        bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            callback.onError(1002, "录音初始化失败");
            return false;
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        chunkSize = bufferSize / 2;
        return true;
    }

    public enum RecordState {
        RECORDING, STOP, PAUSE
    }

    public interface PcmDataListener {
        /**
         * @param data 音频数据
         * @param size 音频数据的长度（由于字节数组是循环利用的，所以长度是可变的）
         */
        void onPcmData(byte[] data, int size);
    }

    public void setPcmDataListener(PcmDataListener onPcmDataReadListener) {
        this.pcmDataListener = onPcmDataReadListener;
    }
}
