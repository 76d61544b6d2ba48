/*
 * Base activity that wires Hilt injection into SupervisionInspectionDetailActivity. The
 * constructor registers a listener. When the activity gains a context, the listener takes the
 * component from a lazily built ActivityComponentManager and injects the activity via
 * SupervisionInspectionDetailActivity_GeneratedInjector. The manager is shared state created at
 * most once under componentManagerLock, and the injected flag ensures injection happens only once.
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

public abstract class Hilt_SupervisionInspectionDetailActivity<DB extends ViewDataBinding> extends BaseDBActivity<DB> implements GeneratedComponentManager<Object> {
  /**
   * Volatile so a manager assigned under the lock is safely visible to threads that read it
   * without the lock.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_SupervisionInspectionDetailActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Ties injection to the point where the activity's context becomes available, instead of the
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
    // An unlocked check lets every call after the first skip synchronization.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // The locked recheck prevents a second manager when two threads both saw null at the first
        // check.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // Setting the flag before the injector call keeps a repeated callback from injecting twice.
    if (!injected) {
      injected = true;
      ((SupervisionInspectionDetailActivity_GeneratedInjector) generatedComponent()).injectSupervisionInspectionDetailActivity(UnsafeCasts.<SupervisionInspectionDetailActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass's default factory with Hilt's activity factory, which builds
    // Hilt-registered ViewModels such as SupervisionInspectionDetailViewModel and passes other
    // requests to the wrapped factory.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
