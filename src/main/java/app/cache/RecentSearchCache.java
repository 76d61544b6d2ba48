/*
 * Lazily created singleton holding a list of keyword strings in memory; release() discards it, so
 * the next getInstance starts with an empty list.
 */
package app.cache;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchCache {

    private boolean loaded = false;

    private List<String> recentKeywords = new ArrayList<>();

    private static volatile RecentSearchCache instance;

    public static RecentSearchCache getInstance() {
        if (instance == null) {
            synchronized (RecentSearchCache.class) {
                if (instance == null) {
                    instance = new RecentSearchCache();
                }
            }
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            synchronized (RecentSearchCache.class) {
                instance = null;
            }
        }
    }

    /**
     * Returns the live list, so callers add or remove keywords on it directly and their changes
     * last until release.
     */
    public List<String> getRecentKeywords() {
        return recentKeywords;
    }
}
