/*
 * Base class that brings Dagger Hilt injection into ApprovalActivity. The constructor registers a
 * context-available listener, so inject() runs when the activity first gets a Context. inject()
 * gets the activity component from a lazily created ActivityComponentManager, casts it to
 * ApprovalActivity_GeneratedInjector and hands it this activity. The same manager backs
 * generatedComponent() and componentManager(). The default ViewModel factory is also wrapped so
 * the activity's ViewModels can come from that component.
 */
package com.selroria.lib_lbim.business.approval;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.selroria.lib_basic.base.activity.BaseVBActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_ApprovalActivity<VB extends ViewBinding> extends BaseVBActivity<VB> implements GeneratedComponentManager {
  /**
   * Volatile so the double-checked locking in activityComponentManager() hands other threads a
   * fully built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject() so members are injected at most once, even if the context listener fires more
   * than once.
   */
  private boolean injected = false;

  Hilt_ApprovalActivity() {
    super();
    // Registering in the constructor puts the listener in place before the activity's Context
    // becomes available.
    _initHiltInternal();
  }

  public GeneratedComponentManager componentManager() {
    return activityComponentManager();
  }

  private void _initHiltInternal() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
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
        // The second null check inside the lock stops two threads that both saw null from building
        // two managers.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((ApprovalActivity_GeneratedInjector) generatedComponent()).injectApprovalActivity(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory so ViewModels known to the activity component are built through
    // it, and all others fall back to the wrapped factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
