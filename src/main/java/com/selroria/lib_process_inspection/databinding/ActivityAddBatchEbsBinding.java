/*
 * Typed view holder for the activity_add_batch_ebs layout. It exposes the refresh layout, top bar
 * and title text view as final fields and carries one bindable variable, a WbsAdapter. Concrete
 * subclasses implement setAdapter and apply the value to the views. The inflate and bind overloads
 * without a component pass DataBindingUtil's default component to the overload that takes one, and
 * that overload calls ViewDataBinding with this layout's resource id.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.batch.add.ebs.WbsAdapter;

public abstract class ActivityAddBatchEbsBinding extends ViewDataBinding {
  @NonNull
  public final RefreshLayout refreshAddBatchEbs;

  @NonNull
  public final TopBar topBarAddBatchEbs;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Holds the last adapter passed to setAdapter; it is null until then.
   */
  @Bindable
  protected WbsAdapter mAdapter;

  /**
   * The view arguments are stored once in final fields and are never replaced for the life of the
   * binding.
   */
  protected ActivityAddBatchEbsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RefreshLayout refreshAddBatchEbs, TopBar topBarAddBatchEbs, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshAddBatchEbs = refreshAddBatchEbs;
    this.topBarAddBatchEbs = topBarAddBatchEbs;
    this.tvTitle = tvTitle;
  }

  public abstract void setAdapter(@Nullable WbsAdapter adapter);

  @Nullable
  public WbsAdapter getAdapter() {
    return mAdapter;
  }

  @NonNull
  public static ActivityAddBatchEbsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached (null root, attachToRoot false).
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAddBatchEbsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the views are added to root at once; otherwise root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAddBatchEbsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityAddBatchEbsBinding)ViewDataBinding.<ActivityAddBatchEbsBinding>inflateInternal(inflater, R.layout.activity_add_batch_ebs, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityAddBatchEbsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityAddBatchEbsBinding)ViewDataBinding.<ActivityAddBatchEbsBinding>inflateInternal(inflater, R.layout.activity_add_batch_ebs, null, false, component);
  }

  @NonNull
  public static ActivityAddBatchEbsBinding bind(@NonNull View view) {
    // Binds a view hierarchy that already exists instead of inflating one; the layout id is passed
    // along so the matching binding is created.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAddBatchEbsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAddBatchEbsBinding)bind(component, view, R.layout.activity_add_batch_ebs);
  }
}
