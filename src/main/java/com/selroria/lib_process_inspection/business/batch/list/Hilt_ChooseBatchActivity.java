/*
 * Base class that wires ChooseBatchActivity into Hilt's activity component. An
 * ActivityComponentManager is created lazily and holds the component. The constructor registers a
 * context-available listener, and that listener calls inject(). inject() casts the component to
 * ChooseBatchActivity_GeneratedInjector and fills this activity's members once.
 * getDefaultViewModelProviderFactory sends view model creation through Hilt, so injected view
 * models can be obtained from this activity.
 */
package com.selroria.lib_process_inspection.business.batch.list;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.selroria.lib_basic.base.activity.BaseDBActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_ChooseBatchActivity<DB extends ViewDataBinding> extends BaseDBActivity<DB> implements dagger.hilt.internal.GeneratedComponentManager {
  /**
   * Declared volatile so the double-checked locking in activityComponentManager never hands out a
   * partly constructed manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before injecting, so a second inject() call, for example from a later context callback,
   * does nothing.
   */
  private boolean injected = false;

  public dagger.hilt.internal.GeneratedComponentManager componentManager() {
    return activityComponentManager();
  }

  @Override
  public final Object generatedComponent() {
    return activityComponentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager activityComponentManager() {
    // The outer check skips the lock once the manager exists. The inner check, made under the
    // lock, stops two racing threads from each creating one.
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
    if (injected == false) {
      injected = true;
      ((com.selroria.lib_process_inspection.business.batch.list.ChooseBatchActivity_GeneratedInjector)generatedComponent()).injectChooseBatchActivity((com.selroria.lib_process_inspection.business.batch.list.ChooseBatchActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  Hilt_ChooseBatchActivity() {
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

  /**
   * Default view-model factory built by dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.a from this activity and the superclass factory.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }
}
