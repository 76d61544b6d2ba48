/*
 * Base activity that wires Hilt injection into AddInspectionActivity. The constructor registers a
 * listener. Once a context is available, the listener asks the lazily built
 * ActivityComponentManager for its component and injects the activity through
 * AddInspectionActivity_GeneratedInjector. The manager is shared state created at most once under
 * a lock, and the injected flag limits injection to a single run.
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

public abstract class Hilt_AddInspectionActivity<DB extends ViewDataBinding> extends BaseDBActivity<DB> implements GeneratedComponentManager<Object> {
  /**
   * Volatile so a manager published by one thread is fully visible to another thread reading it
   * without the lock.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AddInspectionActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Defers injection to the context-available callback rather than running it in the
    // constructor.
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
    // The first check skips the lock once the manager exists, so later calls cost one volatile
    // read.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // The second check inside the lock stops two threads that both passed the first check from
        // creating two managers.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // Sets the flag before injecting, so a repeated context-available callback does not inject a
    // second time.
    if (!injected) {
      injected = true;
      ((AddInspectionActivity_GeneratedInjector) generatedComponent()).injectAddInspectionActivity(UnsafeCasts.<AddInspectionActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass's default factory with Hilt's activity factory, which builds ViewModels
    // registered with Hilt and sends other requests to the wrapped factory.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
