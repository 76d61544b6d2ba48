/*
 * Base activity that wires Hilt injection into AddSupervisionInspectionActivity. The constructor
 * registers a listener. When a context becomes available, the listener fetches the component from
 * a lazily built ActivityComponentManager and injects the activity through
 * AddSupervisionInspectionActivity_GeneratedInjector. The manager is created at most once under
 * componentManagerLock, and the injected flag keeps injection to one run.
 */
package com.selroria.lib_process_inspection.business.inspection.add;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.selroria.lib_basic.base.activity.BaseDBActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AddSupervisionInspectionActivity<DB extends ViewDataBinding> extends BaseDBActivity<DB> implements GeneratedComponentManager<Object> {
  /**
   * Marked volatile so the double-checked read outside the lock sees a fully constructed manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AddSupervisionInspectionActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Injection is tied to the context-available callback instead of the constructor body.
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
    // Fast path that avoids taking the lock once the manager has been set.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Rechecks under the lock because another thread may have created the manager between the
        // first check and acquiring the lock.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // Flipping the flag first means a repeated callback sees true and leaves already injected
    // fields alone.
    if (!injected) {
      injected = true;
      ((AddSupervisionInspectionActivity_GeneratedInjector) generatedComponent()).injectAddSupervisionInspectionActivity(UnsafeCasts.<AddSupervisionInspectionActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Puts Hilt's activity factory in front of the superclass's default one, so ViewModels
    // registered with Hilt get their constructor dependencies and other ViewModels still use the
    // wrapped factory.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
