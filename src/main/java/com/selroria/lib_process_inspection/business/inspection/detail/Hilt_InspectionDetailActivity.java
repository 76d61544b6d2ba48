/*
 * Base activity that wires Hilt injection into InspectionDetailActivity. The constructor registers
 * a context-available listener. That listener gets the component from an ActivityComponentManager
 * built lazily on first use, then injects the activity through
 * InspectionDetailActivity_GeneratedInjector. The manager is created at most once under a lock,
 * and the injected flag guards against a second injection.
 */
package com.selroria.lib_process_inspection.business.inspection.detail;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.selroria.lib_basic.base.activity.BaseDBActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_InspectionDetailActivity<DB extends ViewDataBinding> extends BaseDBActivity<DB> implements GeneratedComponentManager<Object> {
  /**
   * Volatile so the unlocked read in componentManagerLazy sees a fully constructed manager
   * published by another thread.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_InspectionDetailActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Waits for the context-available callback to inject, rather than injecting while the
    // constructor runs.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public GeneratedComponentManager componentManager() {
    return componentManagerLazy();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager componentManagerLazy() {
    // Returns without locking once the manager already exists.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Repeats the null check under the lock so two threads racing past the first check still
        // create only one manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // The flag is set before injection, so any later callback skips straight past.
    if (!injected) {
      injected = true;
      ((InspectionDetailActivity_GeneratedInjector) generatedComponent()).injectInspectionDetailActivity(UnsafeCasts.<InspectionDetailActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass's default factory in Hilt's activity factory, which creates
    // Hilt-registered ViewModels such as InspectionDetailViewModel and defers other requests to
    // the wrapped one.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
