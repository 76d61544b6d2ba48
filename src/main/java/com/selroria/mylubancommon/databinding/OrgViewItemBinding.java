/*
 * Defines the data-binding class for rv_org_view_item, exposing an AppCompatImageView and an
 * AppCompatTextView plus a bindable DeptOrgEntity.DeptOrgTree item. Instances come only from the
 * static inflate and bind methods, which ask ViewDataBinding for the concrete class for this
 * layout. That class implements setItem, so it decides how an item reaches mItem and the views.
 */
package com.selroria.mylubancommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.events.DeptOrgEntity;

/**
 * 企业信息项 DataBinding
 */
public abstract class OrgViewItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivOrgViewNext;

  @NonNull
  public final AppCompatTextView tvOrgViewName;

  @Bindable
  protected DeptOrgEntity.DeptOrgTree mItem;

  protected OrgViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivOrgViewNext, AppCompatTextView tvOrgViewName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivOrgViewNext = ivOrgViewNext;
    this.tvOrgViewName = tvOrgViewName;
  }

  /**
   * Abstract here; a null item is an accepted argument.
   */
  public abstract void setItem(@Nullable DeptOrgEntity.DeptOrgTree item);

  @Nullable
  public DeptOrgEntity.DeptOrgTree getItem() {
    return mItem;
  }

  @NonNull
  public static OrgViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent, which is null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OrgViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OrgViewItemBinding>inflateInternal(inflater, R.layout.rv_org_view_item, root, attachToRoot, component);
  }

  @NonNull
  public static OrgViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OrgViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OrgViewItemBinding>inflateInternal(inflater, R.layout.rv_org_view_item, null, false, component);
  }

  public static OrgViewItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrgViewItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (OrgViewItemBinding)bind(component, view, R.layout.rv_org_view_item);
  }
}
