/*
 * Receives recording start, finished-result and numbered error events; BaseRecorder implements it.
 */
package recorder;

public interface RecordCallback {
    void onStart();
    void onRecordFinished(RecordResult result);

    void onError(int code, String message);
}
