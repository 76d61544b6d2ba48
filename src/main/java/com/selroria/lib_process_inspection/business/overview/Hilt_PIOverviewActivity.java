/*
 * Base activity that injects a data-binding activity through Hilt. The constructor registers a
 * listener that calls inject() once a context is available. inject() asks the activity component
 * for an injector and passes it this activity. The default ViewModel factory is wrapped so view
 * models come from Hilt. The component manager is built lazily, at most once, and shared by
 * generatedComponent(), componentManager() and inject().
 */
package com.selroria.lib_process_inspection.business.overview;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.selroria.lib_basic.base.activity.BaseDBActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_PIOverviewActivity<DB extends ViewDataBinding> extends BaseDBActivity<DB>
    implements GeneratedComponentManager {
  /**
   * Volatile so the double-checked lock in getComponentManager() gives other threads a fully built
   * manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public GeneratedComponentManager componentManager() {
    return getComponentManager();
  }

  Hilt_PIOverviewActivity() {
    super();
    // Registering in the constructor makes injection run before any context-dependent setup that
    // waits for the context.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    this.addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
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
    // The first null check avoids locking once the manager exists. The second check, inside the
    // lock, stops two threads from each creating a manager.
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
    // The flag limits injection to one run even if inject() is called again. The cast below
    // assumes this object is a PIOverviewActivity.
    if (!injected) {
      injected = true;
      ((PIOverviewActivity_GeneratedInjector) generatedComponent()).injectPIOverviewActivity(((PIOverviewActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory is used first, and the superclass factory serves as the fallback.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
