/*
 * Base Application that owns the Hilt application component and injects the application's members
 * before the platform onCreate runs. The manager creates the component lazily from a supplier that
 * builds DaggerAppComponent, with the application itself as its context module.
 */
package com.selroria.myluban.application;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

abstract class BaseApplication extends Application
    implements GeneratedComponentManager<Object> {

    private boolean injected = false;

    private final ApplicationComponentManager componentManager =
        new ApplicationComponentManager(
            new ComponentSupplier() {
                @Override
                public Object get() {
                    return DaggerAppComponent.builder()
                        .setApplicationContextModule(new ApplicationContextModule(BaseApplication.this))
                        .build();
                }
            }
        );

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        injectIfNeeded();
        super.onCreate();
    }

    /**
     * The injected flag makes repeated calls a no-op, so members are injected only once. The cast
     * to IWorksApplication holds for the subclass shown here and would throw ClassCastException
     * for any other subclass.
     */
    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((ApplicationInjector) generatedComponent()).injectApplication((IWorksApplication) UnsafeCasts.unsafeCast(this));
        }
    }

}
