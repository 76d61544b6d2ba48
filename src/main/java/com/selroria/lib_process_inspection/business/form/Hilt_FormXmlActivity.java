/*
 * Base class that attaches FormXmlActivity to Hilt's activity component. The component lives in an
 * ActivityComponentManager that is built on first use. A listener added in the constructor runs
 * inject() once the activity has a context. inject() casts the component to
 * FormXmlActivity_GeneratedInjector and injects this activity only once. The overridden default
 * factory lets view models be created through Hilt.
 */
package com.selroria.lib_process_inspection.business.form;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.selroria.lib_basic.base.activity.BaseDBActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_FormXmlActivity<DB extends ViewDataBinding> extends BaseDBActivity<DB> implements dagger.hilt.internal.GeneratedComponentManager {
  /**
   * volatile makes the manager's assignment visible to other threads before they read it outside
   * the lock.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Flipped to true before the injector runs, so repeated inject() calls leave the members as
   * first set.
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
    // Double-checked locking: the fast path avoids synchronizing after creation, and the recheck
    // inside the lock keeps a single manager when two threads race.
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
      ((com.selroria.lib_process_inspection.business.form.FormXmlActivity_GeneratedInjector)generatedComponent()).injectFormXmlActivity((com.selroria.lib_process_inspection.business.form.FormXmlActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  Hilt_FormXmlActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Registered from the constructor, so injection happens when the context arrives during
    // activity creation, before subclasses use their injected fields.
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
