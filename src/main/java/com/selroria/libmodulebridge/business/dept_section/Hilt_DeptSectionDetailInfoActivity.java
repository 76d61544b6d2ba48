package com.selroria.libmodulebridge.business.dept_section;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.selroria.lib_basic.base.activity.BaseDBActivity;

import dagger.hilt.android.internal.managers.a_2;
import nd.b_2;
import nd.d_2;

public abstract class Hilt_DeptSectionDetailInfoActivity<DB extends ViewDataBinding> extends BaseDBActivity<DB> implements b_2 {
  /**
   * volatile is needed for the double-checked locking in ensureComponentManager, so other threads
   * never see a partly built manager.
   */
  private volatile a_2 componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Prevents a second injection if inject() runs again.
   */
  private boolean injected = false;

  public b_2 componentManager() {
    return ensureComponentManager();
  }

  Hilt_DeptSectionDetailInfoActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Injection waits until the context is available instead of running in the constructor.
    addOnContextAvailableListener(new a.b_2() {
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

  protected a_2 createComponentManager() {
    return new a_2(this);
  }

  public final a_2 ensureComponentManager() {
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
    if (!injected) {
      // The flag is set before injecting, so a re-entrant call cannot inject twice.
      injected = true;
      ((DeptSectionDetailInfoActivity_GeneratedInjector) generatedComponent())
      .injectDeptSectionDetailInfoActivity((DeptSectionDetailInfoActivity) d_2.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ld.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }
}
