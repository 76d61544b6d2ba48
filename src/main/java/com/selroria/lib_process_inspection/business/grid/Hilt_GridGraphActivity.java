/*
 * Base class that connects GridGraphActivity, a BaseGraphActivity subclass, to Hilt's activity
 * component. An ActivityComponentManager is built on first use and holds the component. A listener
 * registered in the constructor calls inject() when the activity's context becomes available.
 * inject() casts the component to GridGraphActivity_GeneratedInjector and injects the activity
 * once. The graph callbacks inherited from BaseGraphActivity are left abstract for the subclass to
 * implement.
 */
package com.selroria.lib_process_inspection.business.grid;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.selroria.mylubancommon.graph.BaseGraphActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_GridGraphActivity<DB extends ViewDataBinding> extends BaseGraphActivity<DB> implements dagger.hilt.internal.GeneratedComponentManager {
  /**
   * volatile pairs with the double-checked lock below, so a thread that reads a non-null manager
   * sees it fully built.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject() so the injector runs at most once per activity instance, even if the context
   * callback fires again.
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
    // The first null check avoids the lock on later calls. The second, under componentManagerLock,
    // ensures only one manager is ever created.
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
      ((com.selroria.lib_process_inspection.business.grid.GridGraphActivity_GeneratedInjector)generatedComponent()).injectGridGraphActivity((com.selroria.lib_process_inspection.business.grid.GridGraphActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  Hilt_GridGraphActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Registered during construction, so members are injected as soon as the activity receives its
    // context, ahead of code that reads them.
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
    // Hilt's activity factory is given the superclass factory, which it falls back on for view
    // models Hilt does not provide.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  /**
   * These overrides of BaseGraphActivity callbacks are redeclared abstract, so a concrete subclass
   * must implement every one of them, including getFrameActivity and the touch and marker
   * callbacks.
   */
  @Override
  public abstract void OnGraphEvent(int type, int value, String info);

  @Override
  public abstract void OnGraphSelectedChangedBegin();

  @Override
  public abstract void OnGraphSelectedChanged(Point point, long id, boolean selected);

  @Override
  public abstract void OnGraphSelectedChangedEnd(Point point);

  @Override
  public abstract void OnGraphSelectedTooMany();

  @Override
  public abstract FragmentActivity getFrameActivity();

  @Override
  public abstract void OnSufaceViewTouchEvent(MotionEvent event);

  @Override
  public abstract void OnClickMaker(String info);
}
