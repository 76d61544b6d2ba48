/*
 * Request body that sends an in-memory byte array in 2048-byte segments, flushing the sink and
 * reporting the cumulative byte count to the listener after each segment.
 */
package app.upload;

import java.io.IOException;

import okio.BufferedSink;

public class ByteArrayRequestBody extends ProgressRequestBody {

    protected final byte[] content;

    public ByteArrayRequestBody(byte[] content, String contentType, ProgressListener listener) {
        this.content = content;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return content.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final int SEGMENT_SIZE = 2048;

        // Ceiling division: 5000 bytes gives 2 full segments plus 1 for the 904-byte rest, so 3;
        // empty content gives 0 segments and reports no progress.
        int segCount = content.length / SEGMENT_SIZE + (content.length % SEGMENT_SIZE == 0 ? 0 : 1);
        int writeCount = 0;
        for (int i = 0; i < segCount; i++) {
            int writeSize = i == segCount - 1 ? (content.length - writeCount) : SEGMENT_SIZE;
            sink.buffer().write(content, writeCount, writeSize);
            sink.flush();
            writeCount += writeSize;
            listener.onProgress2(writeCount);
        }
    }
}
