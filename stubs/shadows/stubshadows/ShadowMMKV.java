// Robolectric shadow for MMKV (com.tencent:mmkv, served), whose native library cannot load under Robolectric.
// initialize() skips the native load and only sets the root directory; the native store behind each MMKV id is
// an in-memory map, so the library's own Java code (mmkvWithID, defaultMMKV, encode/decode, SharedPreferences
// methods) runs unchanged on top of it. Maps live as long as the test's sandbox.
package stubshadows;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Implements(MMKV.class)
public class ShadowMMKV {
    private static final Map<String, Long> handles = new HashMap<>();
    private static final Map<Long, String> ids = new HashMap<>();
    /**
     * Values sit only in these in-memory maps, one per handle, and nothing is written under the
     * root directory, unlike MMKV, which keeps each store in memory-mapped files that outlast the
     * process.
     */
    private static final Map<Long, Map<String, Object>> stores = new HashMap<>();

    @RealObject
    private MMKV realMMKV;

    @Resetter
    public static synchronized void reset() {
        handles.clear();
        ids.clear();
        stores.clear();
    }

    /**
     * Unlike MMKV, which loads its native library here and sets up the native side under rootDir,
     * this only records rootDir and ignores cacheDir, the loader and the log level.
     */
    @Implementation
    protected static String doInitialize(String rootDir, String cacheDir, MMKV.LibLoader loader, MMKVLogLevel logLevel) {
        ReflectionHelpers.setStaticField(MMKV.class, "rootDir", rootDir);
        return rootDir;
    }

    private static synchronized long handleFor(String mmapID) {
        Long handle = handles.get(mmapID);
        if (handle == null) {
            handle = (long) handles.size() + 1;
            handles.put(mmapID, handle);
            ids.put(handle, mmapID);
        }
        return handle;
    }

    private static synchronized Map<String, Object> store(long handle) {
        Map<String, Object> store = stores.get(handle);
        if (store == null) {
            store = new HashMap<>();
            stores.put(handle, store);
        }
        return store;
    }

    private long handle() {
        return ReflectionHelpers.getField(realMMKV, "nativeHandle");
    }

    /**
     * The mode, the crypt key and the root path are ignored, so stores are neither encrypted nor
     * placed in another directory, unlike MMKV.
     */
    @Implementation
    protected static long getMMKVWithID(String mmapID, int mode, String cryptKey, String rootPath) {
        return handleFor(mmapID);
    }

    /**
     * The size hint, the mode and the crypt key are ignored here.
     */
    @Implementation
    protected static long getMMKVWithIDAndSize(String mmapID, int size, int mode, String cryptKey) {
        return handleFor(mmapID);
    }

    @Implementation
    protected static long getDefaultMMKV(int mode, String cryptKey) {
        return handleFor("mmkv.default");
    }

    /**
     * Always true here, with no check of the store's process mode.
     */
    @Implementation
    protected static boolean checkProcessMode(long handle) {
        return true;
    }

    @Implementation
    protected String mmapID() {
        synchronized (ShadowMMKV.class) {
            return ids.get(handle());
        }
    }

    private static boolean put(long handle, String key, Object value) {
        synchronized (ShadowMMKV.class) {
            if (value == null) {
                store(handle).remove(key);
            } else {
                store(handle).put(key, value);
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long handle, String key, Class<T> type, T defaultValue) {
        Object value;
        synchronized (ShadowMMKV.class) {
            value = store(handle).get(key);
        }
        return type.isInstance(value) ? (T) value : defaultValue;
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        return put(handle, key, value);
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        return get(handle, key, Boolean.class, defaultValue);
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        return put(handle, key, value);
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        return get(handle, key, Integer.class, defaultValue);
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        return put(handle, key, value);
    }

    @Implementation
    protected long decodeLong(long handle, String key, long defaultValue) {
        return get(handle, key, Long.class, defaultValue);
    }

    @Implementation
    protected boolean encodeFloat(long handle, String key, float value) {
        return put(handle, key, value);
    }

    @Implementation
    protected float decodeFloat(long handle, String key, float defaultValue) {
        return get(handle, key, Float.class, defaultValue);
    }

    @Implementation
    protected boolean encodeDouble(long handle, String key, double value) {
        return put(handle, key, value);
    }

    @Implementation
    protected double decodeDouble(long handle, String key, double defaultValue) {
        return get(handle, key, Double.class, defaultValue);
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        return put(handle, key, value);
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        return get(handle, key, String.class, defaultValue);
    }

    @Implementation
    protected boolean encodeSet(long handle, String key, String[] value) {
        return put(handle, key, value == null ? null : value.clone());
    }

    @Implementation
    protected String[] decodeStringSet(long handle, String key) {
        String[] value = get(handle, key, String[].class, null);
        return value == null ? null : value.clone();
    }

    @Implementation
    protected boolean encodeBytes(long handle, String key, byte[] value) {
        return put(handle, key, value == null ? null : value.clone());
    }

    @Implementation
    protected byte[] decodeBytes(long handle, String key) {
        byte[] value = get(handle, key, byte[].class, null);
        return value == null ? null : value.clone();
    }

    @Implementation
    protected boolean containsKey(long handle, String key) {
        synchronized (ShadowMMKV.class) {
            return store(handle).containsKey(key);
        }
    }

    @Implementation
    protected long count(long handle) {
        synchronized (ShadowMMKV.class) {
            return store(handle).size();
        }
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        put(handle, key, null);
    }

    @Implementation
    protected String[] allKeys() {
        synchronized (ShadowMMKV.class) {
            Set<String> keys = new HashSet<>(store(handle()).keySet());
            return keys.toArray(new String[0]);
        }
    }

    @Implementation
    protected void removeValuesForKeys(String[] keys) {
        for (String key : keys) put(handle(), key, null);
    }

    @Implementation
    protected void clearAll() {
        synchronized (ShadowMMKV.class) {
            store(handle()).clear();
        }
    }
}
