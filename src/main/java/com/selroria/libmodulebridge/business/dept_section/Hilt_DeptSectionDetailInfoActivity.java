/*
 * Base of DeptSectionDetailInfoActivity that injects its dependencies once the activity's context
 * is available. The constructor registers a listener that calls inject(). inject() asks the
 * activity component for the DeptSectionDetailInfoActivity_GeneratedInjector and passes the
 * activity in. The component manager is created on first use and reused by later calls.
 */
package com.selroria.libmodulebridge.business.dept_section;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.selroria.lib_basic.base.activity.BaseDBActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DeptSectionDetailInfoActivity<DB extends ViewDataBinding> extends BaseDBActivity<DB> implements GeneratedComponentManager {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject() so a repeated context callback does not inject twice.
   */
  private boolean injected = false;

  public GeneratedComponentManager componentManager() {
    return ensureComponentManager();
  }

  Hilt_DeptSectionDetailInfoActivity() {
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

  @Override
  public final Object generatedComponent() {
    return ensureComponentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Double-checked locking: the volatile field lets the unlocked read see a finished manager, and
   * the lock keeps two threads from creating two managers.
   */
  public final ActivityComponentManager ensureComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * The cast requires the concrete activity to be a DeptSectionDetailInfoActivity.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((DeptSectionDetailInfoActivity_GeneratedInjector) generatedComponent())
      .injectDeptSectionDetailInfoActivity((DeptSectionDetailInfoActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
