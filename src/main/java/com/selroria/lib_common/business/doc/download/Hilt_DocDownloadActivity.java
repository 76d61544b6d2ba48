/*
 * Base activity that connects DocDownloadActivity to Hilt. The constructor registers a listener,
 * so inject runs once the activity has a Context. inject asks the lazily built
 * ActivityComponentManager for its component, casts it to DocDownloadActivity_GeneratedInjector
 * and fills the subclass's fields. The injected flag turns later calls into no-ops. The default
 * ViewModel factory is wrapped so that Hilt-bound view models can be created.
 */
package com.selroria.lib_common.business.doc.download;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.selroria.lib_basic.base.activity.BaseDBActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DocDownloadActivity<DB extends ViewDataBinding> extends BaseDBActivity<DB> implements GeneratedComponentManager {
  /**
   * Volatile, so the double-checked creation in activityComponentManager hands other threads a
   * fully built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  // Guards against injecting more than once.
  private boolean injected = false;

  public GeneratedComponentManager componentManager() {
    return activityComponentManager();
  }

  Hilt_DocDownloadActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Injection waits for the Context because the component manager needs the activity to be
    // attached before it can build the component.
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return activityComponentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager activityComponentManager() {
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
    // The flag is set before the injector call, so a repeated or re-entrant call returns at once.
    if (!injected) {
      injected = true;
      ((DocDownloadActivity_GeneratedInjector) generatedComponent())
        .injectDocDownloadActivity(((DocDownloadActivity) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's activity factory receives the base factory, which serves as its fallback.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
