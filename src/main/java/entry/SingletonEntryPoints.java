package entry;

import java.util.Set;

/** Entry points the singleton component exposes beside the Hilt ones. */
public final class SingletonEntryPoints {

    private SingletonEntryPoints() {
    }

    /** The (empty) Boolean multibinding set the component provides. */
    public interface ComponentAccess {
        Set<Boolean> emptyBooleanSet();
    }
}
