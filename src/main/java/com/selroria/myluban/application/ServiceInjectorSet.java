/*
 * Abstract application-level component type that acts as ApplicationInjector, as
 * UUIDFetcher.ServiceProvider, as SingletonEntryPoints.ComponentAccess, and as the builder entry
 * point for activity-retained components.
 */
package com.selroria.myluban.application;

import dagger.hilt.internal.GeneratedComponent;
import entry.SingletonEntryPoints;
import imageloader.UUIDFetcher;

public abstract class ServiceInjectorSet implements
    UUIDFetcher.ServiceProvider,

    ApplicationInjector,

    SingletonEntryPoints.ComponentAccess,
    dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    GeneratedComponent {
}
