package cooperation;

/**
 * Whether the collaboration lists must reload (set after a collaboration changed elsewhere).
 */
public final class CoReloadState {

    private static final CoReloadState INSTANCE = new CoReloadState();

    public boolean needReload;

    public static CoReloadState getInstance() {
        return INSTANCE;
    }
}
