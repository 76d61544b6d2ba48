/*
 * Base for DocPreviewActivity that wires injection into the activity lifecycle. The constructor
 * registers a listener so inject() runs once the context is available. inject() casts the lazily
 * built component to DocPreviewActivity_GeneratedInjector and fills the activity a single time.
 * The component manager is shared state created under a lock. The default ViewModel factory is
 * wrapped so view models can come from the component.
 */
package com.selroria.lib_common.business.doc;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.selroria.lib_basic.base.activity.BaseVBActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DocPreviewActivity<VB extends ViewBinding> extends BaseVBActivity<VB> implements GeneratedComponentManager<Object> {
  /**
   * Marked volatile so the unlocked first read in componentManagerInternal sees a fully assigned
   * manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before injecting, so any later inject() call does nothing.
   */
  private boolean injected = false;

  public GeneratedComponentManager<Object> componentManager() {
    return componentManagerInternal();
  }

  Hilt_DocPreviewActivity() {
    _initHiltInternal();
  }

  // Injects dependencies as soon as the activity's context becomes available.
  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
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

  /**
   * Overridable hook. componentManagerInternal calls it at most once per activity, inside the
   * lock.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  // Lazily creates the component manager with double-checked locking.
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
    if (!injected) {
      injected = true;
      ((DocPreviewActivity_GeneratedInjector) generatedComponent()).injectDocPreviewActivity(UnsafeCasts.<DocPreviewActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass's default factory with one obtained through this activity's component.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
