/*
 * Connects an AudioRecorder to an encoder thread: start3() builds both, and PCM buffers from the
 * record thread are queued to the encoder. Control commands reach the encoder as Handler messages:
 * 1 on pause, 2 on stop, and 3 on finish or a failed start. Callbacks from the recorder and
 * encoder arrive on their own threads and are reposted through handler to the thread that created
 * this object, where RecorderListener is called.
 */
package recorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;

import app.audio.encode.AudioEncodeThread;
import app.audio.encode.Mp3EncodeThread;

public class BaseRecorder implements RecordCallback, AudioRecorder.PcmDataListener {

    public interface RecorderListener {

        void onStart2();

        void onRecordFinished(RecordResult result);

        void onError(int code, String message);

        void onStop();

    }

    protected AudioRecorder recorder;
    protected AudioEncodeThread encoder;
    protected RecorderListener listener;
    private AudioRecorder.RecordState state = AudioRecorder.RecordState.STOP;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the constructing
     * thread, which must have one.
     */
    protected Handler handler = new Handler();

    /**
     * Refuses with false while already recording; otherwise a new AudioRecorder replaces any
     * earlier one. Returns false when init fails, after that error has already been posted, and
     * throws for any format other than MP3.
     */
    public boolean start3(RecordOption option) throws IllegalArgumentException {
        if (recorder != null && recorder.state == AudioRecorder.RecordState.RECORDING) {
            return false;
        }
        recorder = new AudioRecorder();
        recorder.setCallback(this);
        recorder.setPcmDataListener(this);
        boolean result = recorder.init();
        if(!result ){
            return false;
        }
        switch (option.formatType) {
            case MP3: {
                encoder = new Mp3EncodeThread(option, recorder.bufferSize);
                encoder.setCallback(this);
                encoder.start();
                AudioRecord audioRecord = recorder.getAudioRecord();
                audioRecord.setRecordPositionUpdateListener(encoder, encoder.getHandler());
                // Position notification period in frames: chunkSize 1792 gives a period of 448,
                // delivered to the encoder on its own handler.
                audioRecord.setPositionNotificationPeriod(recorder.chunkSize / 4);
                break;
            }
            default: {
                throw new IllegalArgumentException("不支持该录音格式");
            }
        }
        // On a failed start the encoder thread, already running, still receives message 3.
        boolean started = recorder.start2();
        if (!started) {
            Message message = Message.obtain(encoder.getHandler(), 3);
            message.sendToTarget();
        }
        return started;
    }

    public void pause() {
        if (recorder != null) {
            recorder.pause();
            if (encoder != null) {
                Message message = Message.obtain(encoder.getHandler(), 1);
                message.sendToTarget();
            }
        }
        // The listener is called directly on the caller's thread here and in resume(), unlike the
        // posted callbacks below.
        if (listener != null) {
            listener.onStop();
        }
    }

    public void resume() {
        if (recorder != null) {
            recorder.resume();
        }
        if (listener != null) {
            listener.onStart2();
        }
    }

    public void stop() {
        if (recorder != null) {
            recorder.stop();
            if (encoder != null) {
                Message message = Message.obtain(encoder.getHandler(), 2);
                message.sendToTarget();
            }
        }
    }

    public void finish() {
        if (recorder != null) {
            recorder.stop();
            if (encoder != null) {
                Message message = Message.obtain(encoder.getHandler(), 3);
                message.sendToTarget();
            }
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * With no recorder yet, this object's own field is returned, and it stays STOP.
     */
    public AudioRecorder.RecordState getState() {
        if (recorder == null) {
            return state;
        }
        return recorder.state;
    }

    @Override
    public void onStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart2();
                }
            }
        });
    }

    @Override
    public void onRecordFinished(final RecordResult entity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordFinished(entity);
                }
            }
        });
    }

    @Override
    public void onError(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }


    /**
     * Runs on the record thread; encoder is set in start3 before start2 starts that thread.
     */
    @Override
    public void onPcmData(byte[] data, int size) {
        encoder.enqueue(new AudioEncodeThread.PcmData(data, size));
    }

}
