/*
 * Data-binding base for the workspace fragment layout, exposing the refresh layout, the home top
 * bar and a WorkspaceAdapter variable. A subclass implements setAdapter, which stores the adapter
 * in the protected field that getAdapter returns. Every inflate and bind overload resolves to the
 * fragment_workspace layout through ViewDataBinding.
 */
package com.selroria.myluban.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.iworks.entp.R;
import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.libmodulebridge.view.HomeTopBar;

import app.workspace.di.WorkspaceAdapter;

public abstract class FragmentWorkspaceBinding extends ViewDataBinding {
  @NonNull
  public final RefreshLayout refreshWorkspace;

  @NonNull
  public final HomeTopBar topBarWorkspace;

  /**
   * Null until setAdapter runs.
   */
  protected WorkspaceAdapter mAdapter;

  protected FragmentWorkspaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RefreshLayout refreshWorkspace, HomeTopBar topBarWorkspace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshWorkspace = refreshWorkspace;
    this.topBarWorkspace = topBarWorkspace;
  }

  public abstract void setAdapter(@Nullable WorkspaceAdapter adapter);

  @Nullable
  public WorkspaceAdapter getAdapter() {
    return mAdapter;
  }

  @NonNull
  public static FragmentWorkspaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component registered with DataBindingUtil, or null if none was.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWorkspaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through to the inflation.
    return ViewDataBinding.<FragmentWorkspaceBinding>inflateInternal(inflater, R.layout.fragment_workspace, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWorkspaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWorkspaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching.
    return ViewDataBinding.<FragmentWorkspaceBinding>inflateInternal(inflater, R.layout.fragment_workspace, null, false, component);
  }

  public static FragmentWorkspaceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWorkspaceBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from fragment_workspace; the result is cast to this type.
    return (FragmentWorkspaceBinding)bind(component, view, R.layout.fragment_workspace);
  }
}
