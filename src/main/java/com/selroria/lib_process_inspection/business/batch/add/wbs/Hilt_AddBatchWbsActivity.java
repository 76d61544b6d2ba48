/*
 * Base activity that hooks AddBatchWbsActivity into Hilt. Its constructor adds a listener that
 * calls inject() when a context becomes available. inject() gets the component from a lazily
 * created ActivityComponentManager and passes the activity to
 * AddBatchWbsActivity_GeneratedInjector. ViewModel creation uses Hilt's activity factory, wrapped
 * around the superclass factory.
 */
package com.selroria.lib_process_inspection.business.batch.add.wbs;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.selroria.lib_basic.base.activity.BaseDBActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_AddBatchWbsActivity<DB extends ViewDataBinding> extends BaseDBActivity<DB> implements GeneratedComponentManager {
  /**
   * Created lazily by componentManagerInternal. Declaring it volatile makes the double-checked
   * lock publish a fully built manager across threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public GeneratedComponentManager componentManager() {
    return componentManagerInternal();
  }

  Hilt_AddBatchWbsActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Injection is deferred to this callback since the component requires an attached context.
    // Injected fields stay unset until it fires.
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManagerInternal().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager componentManagerInternal() {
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
    // Setting the flag before the injector call turns any repeated callback into a no-op, so
    // injection happens at most once.
    if (!injected) {
      injected = true;
      ((AddBatchWbsActivity_GeneratedInjector) this.generatedComponent()).injectAddBatchWbsActivity((AddBatchWbsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }
}
