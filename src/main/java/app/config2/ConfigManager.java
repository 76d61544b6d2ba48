/*
 * Process-wide singleton holding one AppSettings and a string-keyed map of OrgSelectionManager
 * entries. getInstance checks for an instance without locking and creates one only inside a
 * synchronized method. The map is a static field, so every caller shares it, and getKeys returns
 * HashMap's key-set view of it.
 */
package app.config2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.cache.OrgSelectionManager;
import util.CollectionUtils;

public final class ConfigManager {
  private static ConfigManager instance = null;
  static Map<String, OrgSelectionManager> cache = new HashMap<>();
  private static final Object lock = new Object();
  private AppSettings config = new AppSettings();
  private CollectionUtils extras = new CollectionUtils();
  private boolean initialized = false;

  private ConfigManager() {}

  public static ConfigManager getInstance() {
    if (instance == null)
      createInstance();

    return instance;
  }

  private static synchronized void createInstance()
  {
    // The second null check stops two threads that both passed the unlocked check in getInstance
    // from each creating an instance.
    if (instance == null)
      instance = new ConfigManager();
  }

  public OrgSelectionManager getEntry(String key)
  {
    // Returns null for a key that was never put.
    return cache.get(key);
  }

  public void putEntry(String key, OrgSelectionManager entry) {
    // Putting an existing key replaces its entry.
    cache.put(key, entry);
  }

  public Set<String> getKeys() {
    return cache.keySet();
  }

  /**
   * Only clears the initialized flag under the lock; the settings object and the entry map are
   * left as they are.
   */
  public void reset()
  {
    synchronized (lock) {
      initialized = false;
    }
  }

  public AppSettings getConfig() {
    return config;
  }
}
