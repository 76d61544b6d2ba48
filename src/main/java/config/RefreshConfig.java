package config;

/**
 * Process-wide flags by which one screen asks another to reload once it is shown again.
 * A reader clears the flag after acting on it.
 */
public class RefreshConfig {

    private static final RefreshConfig INSTANCE = new RefreshConfig();

    /** The Mine attention list should be fetched again. */
    public boolean refreshMineAttention;

    /** The set of followed items was changed. */
    public boolean attentionChanged;

    private RefreshConfig() {
    }

    public static RefreshConfig getInstance() {
        return INSTANCE;
    }
}
