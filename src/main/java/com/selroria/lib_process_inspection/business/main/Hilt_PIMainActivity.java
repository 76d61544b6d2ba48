/*
 * Base class for PIMainActivity that injects its fields through Hilt once a context is available.
 * The constructor registers a listener that calls inject. inject gets the activity component from
 * a lazily created ActivityComponentManager, casts it to PIMainActivity_GeneratedInjector and
 * injects this activity. The injected flag ensures a single injection.
 */
package com.selroria.lib_process_inspection.business.main;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.selroria.lib_basic.base.activity.BaseDBActivity;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_PIMainActivity<DB extends ViewDataBinding> extends BaseDBActivity<DB> implements GeneratedComponentManager {
    /**
     * Volatile, so the lock-free read in activityComponentManager never sees a partly built
     * manager.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Set before the injector call, so later inject calls skip injection.
     */
    private boolean injected = false;

    public GeneratedComponentManager componentManager() {
        return activityComponentManager();
    }

    Hilt_PIMainActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return activityComponentManager().generatedComponent();
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public final ActivityComponentManager activityComponentManager() {
        // The manager is created under the lock only while still null, and the second check stops
        // concurrent callers from creating two.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((com.selroria.lib_process_inspection.business.main.PIMainActivity_GeneratedInjector) generatedComponent()).injectPIMainActivity(((PIMainActivity) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory serves as the fallback for view models that Hilt does not supply.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
