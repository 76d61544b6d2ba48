/*
 * Serializable result of a recording: output path, encode format and duration, which
 * DurationLimitedRecorder fills with a boxed Integer tick count.
 */
package recorder;

import java.io.Serializable;

import app.audio.encode.AudioEncodeThread;

public class RecordResult implements Serializable {

    public RecordResult(String path, AudioEncodeThread.EncodeFormat formatType) {
        this.path = path;
        this.formatType = formatType;
    }

    public String path;
    public AudioEncodeThread.EncodeFormat formatType;
    public Object duration;
}
