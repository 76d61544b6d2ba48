package cache;

import app.cache.ProcessTypeCache;

/**
 * Caches of the co (approval) module, cleared together.
 */
public enum CoCacheManager {
    INSTANCE;

    public void clear() {
        ProcessTypeCache.INSTANCE.types.clear();
    }
}
