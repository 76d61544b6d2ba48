/*
 * Lets ChooseComponentTypeDialogFragment, a BaseDBDialogFragment subclass, receive Hilt injection.
 * On each attach it first builds a context wrapper tied to this fragment, then runs the injector
 * method once, through the component held by a FragmentComponentManager that componentManager
 * creates on first use. getContext and the layout inflater both hand out that wrapper, so lookups
 * made through them see this fragment's component. The default ViewModel factory is Hilt's
 * fragment factory layered over the superclass one.
 */
package com.selroria.lib_process_inspection.business.grid;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.selroria.lib_basic.base.dialogfragment.BaseDBDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that injects ChooseComponentTypeDialogFragment when it attaches and hands out Hilt's ViewModel factory.
 */
public abstract class Hilt_ChooseComponentTypeDialogFragment<DB extends ViewDataBinding> extends BaseDBDialogFragment<DB> implements GeneratedComponentManager {
    private ContextWrapper componentContext;
    private boolean disableGetContextFix;
    private final Object componentLock = new Object();
    /**
     * volatile lets the unlocked first check in componentManager see a fully built manager
     * published by another thread.
     */
    private volatile FragmentComponentManager componentManagerInstance;
    /**
     * If the superclass chain reaches androidx Fragment.onAttach(Context), that calls
     * onAttach(Activity) for an Activity host, so both overloads run on one attach; this flag
     * keeps injection to a single run.
     */
    private boolean injected = false;

    public Hilt_ChooseComponentTypeDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // Preconditions.checkState throws IllegalStateException when a wrapper already exists for
        // a different Activity, which happens if the same instance is attached to a second
        // activity.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }

    private void initializeComponentContext() {
        if (this.componentContext == null) {
            // super.getContext() is used because the overridden getContext calls back into this
            // method and would recurse while componentContext is still null.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        } else {
            this.initializeComponentContext();
            return this.componentContext;
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Goes through componentManager, so the manager is created on the first call and reused on
        // every later one.
        return this.componentManager().generatedComponent();
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final FragmentComponentManager componentManager() {
        if (this.componentManagerInstance == null) {
            synchronized(this.componentLock) {
                if (this.componentManagerInstance == null) {
                    this.componentManagerInstance = this.createComponentManager();
                }
            }
        }

        return this.componentManagerInstance;
    }

    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ChooseComponentTypeDialogFragment_GeneratedInjector)this.generatedComponent()).injectChooseComponentTypeDialogFragment((ChooseComponentTypeDialogFragment)UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
