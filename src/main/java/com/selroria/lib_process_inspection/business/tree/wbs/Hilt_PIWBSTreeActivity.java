/*
 * Hilt injection base that sits between BaseDBActivity and PIWBSTreeActivity. The constructor
 * registers a listener, so injection runs once the activity's context becomes available. The
 * component manager is created lazily and only once, and every route to the Hilt component goes
 * through it. inject() casts that component to PIWBSTreeActivity_GeneratedInjector and passes it
 * this activity, cast to PIWBSTreeActivity. ViewModel lookups go through a Hilt-aware factory that
 * wraps the default one.
 */
package com.selroria.lib_process_inspection.business.tree.wbs;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.selroria.lib_basic.base.activity.BaseDBActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PIWBSTreeActivity<DB extends ViewDataBinding> extends BaseDBActivity<DB> implements GeneratedComponentManager {

    /**
     * Volatile so that the unlocked null check in getComponentManager sees a fully published
     * instance.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Guards inject(), so members are injected at most once even if the listener fires again.
     */
    private boolean injected = false;

    public GeneratedComponentManager componentManager(){
        return getComponentManager();
    }

    /**
     * Package-private, so only classes in this package can extend it.
     */
    Hilt_PIWBSTreeActivity(){
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking: createComponentManager runs at most once per activity instance.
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
            ((PIWBSTreeActivity_GeneratedInjector) generatedComponent())
                    .injectPIWBSTreeActivity((PIWBSTreeActivity) UnsafeCasts.unsafeCast(this));
        }
    }


    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }
}
