/*
 * Hashes key, invalid and the current time in milliseconds with SHA-256, then passes the time and
 * the digest to the callback.
 */
package security.token;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.logging3.Logger;

/**
 * 描述：Token生成器<br>
 */
public abstract class TokenGenerator {

    public interface Callback2 {
        void onTokenReady(long requestTime, byte[] tokenValue);
    }

    /**
     * Throws if SHA-256 is unavailable; with a null listener the hash is computed but discarded.
     */
    public static void generate(final String key, final String invalid, Callback2 listener) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        long time = System.currentTimeMillis();
        // Parts are joined as text with no separator, e.g. key "k", invalid "x" and time 1000 give
        // "kx1000".
        String tobeHashed = key + invalid + time;
        byte[] token = null;
        try {
            token = digest.digest(tobeHashed.getBytes("UTF-8"));
            if(listener != null) {
                listener.onTokenReady(time, token);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.warn("Generator","getHmac(): UnsupportedEncodingException: Exception when writing the log file.");
        }
    }
}
