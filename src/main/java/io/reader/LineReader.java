package io.reader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import util.IoUtils;

/**
 * Reads lines from an input stream.
 */
class LineReader implements Closeable {
    /**
     * buffer is null once closed; bytes from start up to end are read but not yet returned.
     */
    private byte[] buffer;
    private int start;
    private int end;

    private final InputStream source;
    private final Charset charset;


    /**
     * Constructs a new {@code LineReader} with a default buffer size.
     * <p>
     *
     * @param in {@code InputStream} to read bytes from.
     * @throws NullPointerException If {@code in} or {@code charset} is {@code null}.
     */
    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }


    /**
     * Constructs a new {@code LineReader} with the given buffer size.
     * <p>
     *
     * @param in {@code InputStream} to read bytes from.
     * @throws NullPointerException     If {@code in} or {@code charset} is {@code null}.
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }

        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        // Only IoUtils.LINE_CHARSET is accepted, which the AssertionError branch in readLine
        // relies on.
        if (!charset.equals(IoUtils.LINE_CHARSET)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.source = in;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    @Override
    public void close() throws IOException {
        // Locks on source, as readLine does, so close cannot null the buffer in the middle of a
        // read.
        synchronized (source) {
            if (buffer != null) {
                buffer = null;
                source.close();
            }
        }
    }


    public String readLine() throws IOException {
        synchronized (source) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            // Read more data if the buffer is empty
            if (start >= end) {
                fillBuffer();
            }
            // Try to find LF in the buffer
            for (int lineEnd = start; lineEnd != end; ++lineEnd) {
                if (buffer[lineEnd] == '\n') {
                    int length;
                    // Drops a CR before the LF, so CRLF and LF both end a line. The lineEnd !=
                    // start check keeps the CR test inside the current line. Example: "ab\r\n"
                    // from start 0 finds LF at 3 and gives length 2.
                    if (lineEnd != start && buffer[lineEnd - 1] == '\r') {
                        length = lineEnd - start - 1;
                    } else {
                        length = lineEnd - start;
                    }
                    String res = new String(buffer, start, length, charset.name());

                    // The next line starts after the LF.
                    start = lineEnd + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - this.start + 80) {
                @Override
                public String toString() {
                    // Drops a trailing CR from the gathered bytes, including a CR left at the end
                    // of an earlier chunk when the LF starts the next one.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };

            while (true) {
                out.write(buffer, start, end - start);
                // Mark unterminated line in case fillBuffer throws EOFException or IOException
                end = -1;
                // On success start becomes 0 and end the byte count, which replaces the -1 marker.
                fillBuffer();

                // Try to find LF in the buffer
                for (int lineEnd = start; lineEnd != end; ++lineEnd) {
                    if (buffer[lineEnd] == '\n') {
                        // Skips an empty write when the LF is the first byte of the new chunk.
                        if (lineEnd != start) {
                            out.write(buffer, start, lineEnd - start);
                        }
                        start = lineEnd + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * Reads new input data into the buffer. Call only with
     * synchronized(source).
     */
    private void fillBuffer() throws IOException {
        // A result of -1 throws before start and end change, so after a failed refill inside
        // readLine end stays -1.
        int result = source.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }

        start = 0;
        end = result;
    }

    /**
     * @return true if the reader reaches end of file.
     */
    public boolean atEof() {
        // True only when a refill failed while readLine was joining a line over several chunks.
        return end == -1;
    }
}
