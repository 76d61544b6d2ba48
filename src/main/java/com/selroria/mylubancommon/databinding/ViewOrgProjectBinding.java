/*
 * Declares the binding for the view_org_project layout: the two views it exposes, the adapter
 * variable, and static factories that inflate or bind that layout. The factories go through
 * DataBindingUtil's default component and return the generated implementation. Subclasses fill
 * mAdapter in setAdapter and push it to rvOrgView.
 */
package com.selroria.mylubancommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lib_common.ui.view.BreadcrumbNavigationView;
import com.selroria.mylubancommon.R;

/**
 * Binding base for view_org_project: the breadcrumb over the org list, with the list's adapter as variable.
 */
public abstract class ViewOrgProjectBinding extends ViewDataBinding {
  @NonNull
  public final BreadcrumbNavigationView navigateOrgView;

  @NonNull
  public final RecyclerView rvOrgView;

  /**
   * Holds the last adapter given to setAdapter; getAdapter returns it unchanged, or null before
   * any call.
   */
  protected RecyclerView.Adapter mAdapter;

  protected ViewOrgProjectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BreadcrumbNavigationView navigateOrgView, RecyclerView rvOrgView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigateOrgView = navigateOrgView;
    this.rvOrgView = rvOrgView;
  }

  public abstract void setAdapter(@Nullable RecyclerView.Adapter adapter);

  @Nullable
  public RecyclerView.Adapter getAdapter() {
    return mAdapter;
  }

  @NonNull
  public static ViewOrgProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the view is not added to
    // it.
    return ViewDataBinding.<ViewOrgProjectBinding>inflateInternal(inflater, R.layout.view_org_project, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewOrgProjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no parent-derived layout parameters.
    return ViewDataBinding.<ViewOrgProjectBinding>inflateInternal(inflater, R.layout.view_org_project, null, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewOrgProjectBinding bind(@NonNull View view) {
    // Wraps a view already inflated from view_org_project instead of inflating a new one.
    return (ViewOrgProjectBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.view_org_project);
  }
}
