/*
 * Closes a batch of Closeable streams in one call and holds the US-ASCII Charset constant used for
 * line reading.
 */
package util;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 流相关的工具
 */
public class IoUtils {

    /**
     * 行读取（io.reader.LineReader）只接受的编码
     */
    public static final Charset LINE_CHARSET = StandardCharsets.US_ASCII;

    /**
     * 依次关闭传入的流，跳过 null，关闭时的异常忽略
     */
    public static void closeAll(Closeable... closeables) {
        // A null array, for example from a caller passing (Closeable[]) null, returns at once.
        if (closeables == null) {
            return;
        }
        // Closes in argument order. A null element is skipped, and a failed close does not stop
        // the others.
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            // Only IOException is swallowed, so a RuntimeException thrown by close() propagates
            // and leaves the later streams open.
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
