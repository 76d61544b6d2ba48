package app.permission;

/**
 * Flags that one screen raises for another to reload on its next visit (one instance per process).
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    /** A department's follow state changed (combined search): follow lists must reload. */
    public boolean deptChanged;

    public static AppConfig getInstance() {
        return instance;
    }
}
