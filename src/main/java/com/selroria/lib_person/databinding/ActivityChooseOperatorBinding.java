/*
 * Abstract data-binding base for activity_choose_operator. It keeps the search field, refresh
 * layout, list and top bar that the subclass constructor hands in, and it holds the one bindable
 * variable, a PersonTreeAdapter. Storing and applying that adapter is left to the subclass, which
 * in this module is ActivityChooseOperatorBindingImpl. The static inflate and bind methods fill in
 * DataBindingUtil's default component and go through ViewDataBinding with this layout's id, so the
 * mapper picks the concrete class from the root's tag.
 */
package com.selroria.lib_person.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.lib_person.R;

import app.attachment2.PersonTreeAdapter;

public abstract class ActivityChooseOperatorBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText edtSearchOperator;

  @NonNull
  public final RefreshLayout refreshChooseOperator;

  @NonNull
  public final RecyclerView rvChooseOperator;

  @NonNull
  public final TopBar topBarChooseOperator;

  /**
   * Written only by the subclass's setAdapter; getAdapter returns the value last set, or null
   * before any call.
   */
  @Bindable
  protected PersonTreeAdapter mAdapter;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; the Impl passes 0.
   */
  protected ActivityChooseOperatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText edtSearchOperator, RefreshLayout refreshChooseOperator,
      RecyclerView rvChooseOperator, TopBar topBarChooseOperator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtSearchOperator = edtSearchOperator;
    this.refreshChooseOperator = refreshChooseOperator;
    this.rvChooseOperator = rvChooseOperator;
    this.topBarChooseOperator = topBarChooseOperator;
  }

  /**
   * The Impl stores the adapter, sets dirty bit 0x1 and requests a rebind; null is accepted and is
   * handed on to the RecyclerView as is.
   */
  public abstract void setAdapter(@Nullable PersonTreeAdapter Adapter);

  @Nullable
  public PersonTreeAdapter getAdapter() {
    return mAdapter;
  }

  @NonNull
  public static ActivityChooseOperatorBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @CallSuper
  @NonNull
  @Deprecated
  public static ActivityChooseOperatorBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object bindingComponent) {
    // The inflated root must be tagged layout/activity_choose_operator_0; otherwise the module
    // mapper throws instead of returning a binding.
    return ViewDataBinding.<ActivityChooseOperatorBinding>inflateInternal(inflater, R.layout.activity_choose_operator, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityChooseOperatorBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @CallSuper
  @NonNull
  @Deprecated
  public static ActivityChooseOperatorBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object bindingComponent) {
    // No parent is passed, so the root is inflated detached and without parent layout params.
    return ViewDataBinding.<ActivityChooseOperatorBinding>inflateInternal(inflater, R.layout.activity_choose_operator, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityChooseOperatorBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @CallSuper
  @NonNull
  @Deprecated
  public static ActivityChooseOperatorBinding bind(@NonNull final View view,
      @Nullable final Object bindingComponent) {
    // The cast holds only for views tagged for this layout; the mapper throws
    // IllegalArgumentException for a wrong tag and RuntimeException for a missing one.
    return (ActivityChooseOperatorBinding)bind(bindingComponent, view, R.layout.activity_choose_operator);
  }
}
