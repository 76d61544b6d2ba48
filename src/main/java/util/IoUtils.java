package util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流相关的工具
 */
public class IoUtils {

    /**
     * 依次关闭传入的流，跳过 null，关闭时的异常忽略
     */
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
