package com.selroria.myluban.application;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import appmodule.AppContextModule;
import component.ActivityUnwrapper;
import component.GeneratedComponentOwner;

abstract class BaseApplication extends Application
    implements GeneratedComponentOwner {

    private boolean injected = false;

    private final ApplicationComponentManager componentManager =
        new ApplicationComponentManager(
            new ComponentSupplier() {
                @Override
                public Object get() {
                    return DaggerAppComponent.builder()
                        .applicationContextModule(new AppContextModule(BaseApplication.this))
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

    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((ApplicationInjector) generatedComponent()).injectApplication((IWorksApplication) ActivityUnwrapper.unwrap(this));
        }
    }

}
