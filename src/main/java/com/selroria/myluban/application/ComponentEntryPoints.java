/*
 * Abstract activity-retained component type that combines Hilt's ActivityRetainedComponent with
 * entry points for building activity components and for reaching the retained lifecycle.
 */
package com.selroria.myluban.application;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;

public abstract class ComponentEntryPoints implements
    ActivityRetainedComponent,
    dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
    GeneratedComponent {
}
