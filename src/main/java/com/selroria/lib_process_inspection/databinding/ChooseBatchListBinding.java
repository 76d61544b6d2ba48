/*
 * Declares the typed view fields and the adapter variable for the choose-batch layout, and leaves
 * the adapter setter to the generated subclass that applies it. The static inflate and bind entry
 * points both go through the library's default binding component. Callers therefore get a
 * ChooseBatchListBinding without naming the implementation.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.batch.list.ChooseBatchAdapter;

/**
 * Base binding for activity_choose_batch: the top bar, the refresh layout, and the batch list's
 * adapter variable.
 */
public abstract class ChooseBatchListBinding extends ViewDataBinding {
  @NonNull
  public final RefreshLayout refreshLayout;

  @NonNull
  public final TopBar topBarChooseBatchList;

  /**
   * Written by the subclass setter; getAdapter returns it as last set, including null.
   */
  protected ChooseBatchAdapter mAdapter;

  protected ChooseBatchListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RefreshLayout refreshLayout, TopBar topBarChooseBatchList) {
    // The views arrive already cast from the subclass's bindings array; this constructor only
    // stores them.
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.topBarChooseBatchList = topBarChooseBatchList;
  }

  public abstract void setAdapter(@Nullable ChooseBatchAdapter adapter);

  @Nullable
  public ChooseBatchAdapter getAdapter() {
    return mAdapter;
  }

  @NonNull
  public static ChooseBatchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates activity_choose_batch and creates its binding in one step.
    return ViewDataBinding.<ChooseBatchListBinding>inflateInternal(inflater, R.layout.activity_choose_batch, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChooseBatchListBinding bind(@NonNull View view) {
    // bind expects a view inflated from activity_choose_batch; the cast holds because that layout
    // maps to this binding type.
    return (ChooseBatchListBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_choose_batch);
  }
}
