/*
 * Base activity that injects its HomeActivity subclass through a lazily built Dagger Hilt
 * ActivityComponentManager. The constructor registers a context-available listener, and that
 * listener calls inject() once the activity has a context. inject() casts the component from
 * generatedComponent() to HomeActivityComponent and hands it this activity. The manager is created
 * at most once through double-checked locking on a dedicated lock. The default ViewModel factory
 * is replaced by the one DefaultViewModelFactories builds from this activity and the superclass
 * default.
 */
package com.selroria.myluban.home;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

abstract class HiltMyLubanActivity extends MyLubanBaseActivity implements GeneratedComponentManager<Object> {
    // Lazily created manager of this activity's generated component
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    // Lock used to guard the componentManager creation
    private final Object componentManagerLock = new Object();

    // Whether this activity has already been injected
    private boolean injected = false;

    /**
     * Injects this activity as a {@link HomeActivity} if it is not already injected.
     */
    protected void inject() {
        // The flag is set before injecting, so a repeated context callback does not inject twice.
        if (!injected) {
            injected = true;
            HomeActivityComponent topActivityComponent = (HomeActivityComponent)generatedComponent();
            // The cast only succeeds when the runtime class is HomeActivity. Any other subclass
            // throws ClassCastException here.
            HomeActivity activity = (HomeActivity) UnsafeCasts.unsafeCast(this);
            topActivityComponent.injectHomeActivity(activity);
        }
    }

    HiltMyLubanActivity() {
        super();
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        // Injection waits for this callback because no context exists yet while the constructor
        // runs.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    /**
     * Protected so a subclass can supply a different manager. componentManager() calls it at most
     * once.
     */
    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // The volatile field makes this double-checked locking correct. The unsynchronized read
        // avoids locking after the first creation.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }
}
