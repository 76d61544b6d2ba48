package com.selroria.myluban.application;

import component.ComponentMarker;
import scopes.RetainedLevelComponent;

public abstract class ComponentEntryPoints implements
    RetainedLevelComponent,
    dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    dagger.hilt.android.internal.managers.ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint,
    ComponentMarker {
}
