/*
 * Resolves a Hilt entry point from a component holder. A generated component is cast directly, and
 * a component manager is unwrapped and resolved again.
 */
package app.di;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

public final class EntryPointResolver {

    public static <T> T resolveEntryPoint(Object applicationContext, Class<T> entryPointInterface) {
        if (applicationContext instanceof GeneratedComponent) {
            // Class.cast throws ClassCastException if the component does not implement the
            // requested interface.
            return entryPointInterface.cast(applicationContext);
        } else if (applicationContext instanceof GeneratedComponentManager) {
            // The recursion unwraps managers until a generated component appears or an unsupported
            // holder is hit.
            return resolveEntryPoint(((GeneratedComponentManager) applicationContext).generatedComponent(), entryPointInterface);
        } else {
            // Any other holder is rejected here. A null holder fails both checks and then throws
            // NullPointerException at getClass.
            throw new IllegalStateException(
                    String.format(
                            "Given component holder %s does not implement %s or %s",
                            applicationContext.getClass(),
                            GeneratedComponent.class,
                            GeneratedComponentManager.class
                    )
            );
        }
    }
}
