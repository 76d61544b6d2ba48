package com.selroria.lubanmobile.recorder;

/**
 * Stand-in for the native LAME MP3 encoder bridge (JNI library, not served). No MP3 encoder runs
 * here: encode and flush produce no output bytes, which the caller treats as "nothing to write".
 */
public final class LameUtil {

    private static boolean open;

    private LameUtil() {
    }

    public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality) {
        open = true;
    }

    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        return open ? 0 : -1;
    }

    public static int flush(byte[] mp3buf) {
        return open ? 0 : -1;
    }

    public static void close() {
        open = false;
    }
}
