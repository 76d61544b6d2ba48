/*
 * Holds two process-wide string-to-string maps, both synchronized, exposed as public fields for
 * callers to fill and read. clearInstance drops the singleton, so the next getInstance starts with
 * two empty maps.
 */
package app.datacache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StringMapCache {

    public Map<String, String> textMap;
    public Map<String, String> altTextMap;

    private static volatile StringMapCache instance;

    /**
     * Double-checked locking: the volatile instance field makes a fully constructed object visible
     * to every thread that passes the first null check.
     */
    public static StringMapCache getInstance() {
        if (instance == null) {
            synchronized (StringMapCache.class) {
                if (instance == null) {
                    instance = new StringMapCache();
                }
            }
        }
        return instance;
    }

    public StringMapCache() {
        textMap = Collections.synchronizedMap(new HashMap<String, String>());
        altTextMap = Collections.synchronizedMap(new HashMap<String, String>());
    }

    public static void clearInstance() {
        if (instance != null) {
            synchronized (StringMapCache.class) {
                instance = null;
            }
        }
    }
}
