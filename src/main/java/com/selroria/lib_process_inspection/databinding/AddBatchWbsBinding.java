/*
 * Declares the bindable view fields and the adapter variable for the activity_add_batch_wbs
 * layout, and offers static factories that inflate or attach that layout. Each inflate and bind
 * variant without a component argument fills in DataBindingUtil's default component. Every variant
 * funnels into the ViewDataBinding helpers and casts their result to this type.
 * AddBatchWbsBindingImpl supplies setAdapter and the update logic.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.batch.add.wbs.BIMAdapter;

public abstract class AddBatchWbsBinding extends ViewDataBinding {
  @NonNull
  public final RefreshLayout refreshAddBatchWbs;

  @NonNull
  public final TopBar topBarAddBatchWbs;

  /**
   * Holds the value last given to setAdapter; getAdapter returns it without triggering any
   * rebinding.
   */
  protected BIMAdapter mAdapter;

  /**
   * _localFieldCount tells the base class how many observable fields the binding tracks. The view
   * references are set once here and never change.
   */
  protected AddBatchWbsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RefreshLayout refreshAddBatchWbs, TopBar topBarAddBatchWbs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshAddBatchWbs = refreshAddBatchWbs;
    this.topBarAddBatchWbs = topBarAddBatchWbs;
  }

  public abstract void setAdapter(@Nullable BIMAdapter Adapter);

  public BIMAdapter getAdapter() {
    return mAdapter;
  }

  @NonNull
  public static AddBatchWbsBinding inflate(@NonNull LayoutInflater inflater) {
    return AddBatchWbsBinding.inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AddBatchWbsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return AddBatchWbsBinding.inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddBatchWbsBinding inflate(@NonNull LayoutInflater inflater, Object bindingComponent) {
    return (AddBatchWbsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_add_batch_wbs, null, false, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static AddBatchWbsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    return (AddBatchWbsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_add_batch_wbs, root, attachToRoot, bindingComponent);
  }

  public static AddBatchWbsBinding bind(@NonNull View view) {
    return AddBatchWbsBinding.bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddBatchWbsBinding bind(@NonNull View view, Object bindingComponent) {
    // Passes the layout id so the base class can build the binding for that layout from an
    // existing view tree instead of inflating a new one.
    return (AddBatchWbsBinding)bind(bindingComponent, view, R.layout.activity_add_batch_wbs);
  }
}
