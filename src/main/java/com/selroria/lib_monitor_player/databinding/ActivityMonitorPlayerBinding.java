/*
 * Abstract binding for the activity_monitor_palyer layout, with static methods that either inflate
 * the layout or attach to a view that is already inflated. The overloads without a component fill
 * in DataBindingUtil's default one and forward to the deprecated overloads. Those pass
 * R.layout.activity_monitor_palyer to ViewDataBinding, which picks the concrete Impl through the
 * module mapper from the root's tag.
 */
package com.selroria.lib_monitor_player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_monitor_player.R;

public abstract class ActivityMonitorPlayerBinding extends ViewDataBinding {
  protected ActivityMonitorPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityMonitorPlayerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @CallSuper
  @NonNull
  @Deprecated
  public static ActivityMonitorPlayerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object bindingComponent) {
    // attachToRoot is passed on unchanged, so with true the inflated layout is added to root; root
    // also supplies the layout params for the inflated view.
    return ViewDataBinding.<ActivityMonitorPlayerBinding>inflateInternal(inflater, R.layout.activity_monitor_palyer, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityMonitorPlayerBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @CallSuper
  @NonNull
  @Deprecated
  public static ActivityMonitorPlayerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object bindingComponent) {
    // No parent is given, so the root is inflated without parent layout params and is not attached
    // anywhere.
    return ViewDataBinding.<ActivityMonitorPlayerBinding>inflateInternal(inflater, R.layout.activity_monitor_palyer, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityMonitorPlayerBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @CallSuper
  @NonNull
  @Deprecated
  public static ActivityMonitorPlayerBinding bind(@NonNull final View view,
      @Nullable final Object bindingComponent) {
    // The view must carry the tag layout/activity_monitor_palyer_0; this module's mapper throws
    // IllegalArgumentException for any other tag and RuntimeException when the tag is missing.
    return (ActivityMonitorPlayerBinding)bind(bindingComponent, view, R.layout.activity_monitor_palyer);
  }
}
