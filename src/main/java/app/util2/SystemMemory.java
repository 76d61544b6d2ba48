/*
 * Estimates free memory in megabytes from /proc/meminfo. A single read of up to 1024 bytes is
 * scanned line by line for the MemFree and Cached entries. Each value is converted from kB to
 * bytes and then divided by 1024*1024, and the two results are summed. Any I/O failure returns 0.
 */
package app.util2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SystemMemory {


    public static long getAvailableMemory() {

        long memFree = 0;
        long memCached = 0;
        try {

            FileInputStream inputStream = new FileInputStream("/proc/meminfo");
            byte[] buffer = new byte[1024];

            int len = inputStream.read(buffer);
            inputStream.close();

            final int bufferLength = buffer.length;

            // i always sits at the start of a line, because the inner while moves it to the
            // newline and the loop's i++ then steps past it. A line such as SwapCached therefore
            // never matches Cached. Scanning stops once both values are nonzero.
            for (int i = 0; i < len && (memFree == 0 || memCached == 0); i++) {
                if (matchesAt(buffer, i, "MemFree")) {
                    i += 7;
                    memFree = parseMemValue(buffer, i);
                } else if (matchesAt(buffer, i, "Cached")) {
                    i += 6;
                    memCached = parseMemValue(buffer, i);
                }

                while (i < bufferLength && buffer[i] != '\n') {
                    i++;
                }
            }
            memFree = memFree / (1024 * 1024);
            memCached = memCached / (1024 * 1024);
            Logger.debug("memdebug", "Free RAM:" + memFree + ",Cached RAM:" + memCached);
        } catch (FileNotFoundException e) {
            return 0;
        } catch (IOException e) {
            return 0;
        }

        return memFree + memCached;
    }


    private static long parseMemValue(byte[] buffer, int index) {
        while (index < buffer.length && buffer[index] != '\n') {

            if (buffer[index] >= '0' && buffer[index] <= '9') {
                int start = index;

                index++;
                while (index < buffer.length && buffer[index] >= '0'
                        && buffer[index] <= '9')
                    index++;

                String str = new String(buffer, 0, start, index - start);
                // For example, "MemFree:  204800 kB" gives 204800 * 1024 bytes, which becomes 200
                // after the division by 1048576. The long multiplier keeps the product from
                // overflowing int.
                return Integer.parseInt(str) * 1024L;
            }

            index++;
        }

        return 0;
    }

    private static boolean matchesAt(byte[] buffer, int index, String str) {
        final int length = str.length();
        // At least one byte must follow the name inside the buffer; otherwise the match fails, so
        // comparisons never run past the array.
        if (index + length >= buffer.length) {
            return false;
        }

        for (int i = 0; i < length; i++) {
            if (buffer[index + i] != str.charAt(i))
                return false;
        }

        return true;
    }
}
