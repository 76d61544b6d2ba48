package com.selroria.myluban.application;

import dagger.hilt.internal.GeneratedComponent;
import scopes.RetainedLevelComponent;

public abstract class ComponentEntryPoints implements
    RetainedLevelComponent,
    dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    dagger.hilt.android.internal.managers.ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint,
    ComponentMarker {
}
