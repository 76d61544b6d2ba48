/*
 * Holds the output file path and the encode format that BaseRecorder.start3 uses to choose an
 * encoder.
 */
package recorder;

import app.audio.encode.AudioEncodeThread;

public class RecordOption {
    public String filePath;

    public RecordOption(String filePath, AudioEncodeThread.EncodeFormat formatType) {
        this.filePath = filePath;
        this.formatType = formatType;
    }

    public AudioEncodeThread.EncodeFormat formatType;

}
