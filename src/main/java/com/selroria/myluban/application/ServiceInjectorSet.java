package com.selroria.myluban.application;

import component.ComponentMarker;
import entry.SingletonEntryPoints;
import imageloader.UUIDFetcher;

public abstract class ServiceInjectorSet implements
    UUIDFetcher.ServiceProvider,

    ApplicationInjector,

    SingletonEntryPoints.ComponentAccess,
    dagger.hilt.android.internal.managers.ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint,
    ComponentMarker {
}
