package datacache;

/**
 * Process-wide holder of the BIM model data kept between screens; dropped when the BIM module is
 * refreshed, so the next getInstance starts empty.
 */
public class ModelCache {

    private static volatile ModelCache instance;

    public static ModelCache getInstance() {
        if (instance == null) {
            synchronized (ModelCache.class) {
                if (instance == null) {
                    instance = new ModelCache();
                }
            }
        }
        return instance;
    }

    public static void clearInstance() {
        if (instance != null) {
            synchronized (ModelCache.class) {
                instance = null;
            }
        }
    }
}
