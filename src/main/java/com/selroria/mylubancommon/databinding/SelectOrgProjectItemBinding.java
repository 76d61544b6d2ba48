/*
 * Binds the popwin_select_org_project_item layout, a FrameLayout root with an OrgProjectView and a
 * View named viewCover. Every creation path ends in bind, which looks up the project view first
 * and the cover view second. It stops at the first missing id and throws, or else passes all three
 * views to the private constructor.
 */
package com.selroria.mylubancommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.ui.view.OrgProjectView;

/**
 * 选择企业项目信息项 ViewBinding
 */
public final class SelectOrgProjectItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final OrgProjectView orgprojectView;

  @NonNull
  public final View viewCover;

  private SelectOrgProjectItemBinding(@NonNull FrameLayout rootView,
      @NonNull OrgProjectView orgprojectView, @NonNull View viewCover) {
    this.rootView = rootView;
    this.orgprojectView = orgprojectView;
    this.viewCover = viewCover;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent: the root is not attached and gets no layout params from a
   * parent.
   */
  @NonNull
  public static SelectOrgProjectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectOrgProjectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popwin_select_org_project_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectOrgProjectItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both children were missing, id would still hold R.id.orgproject_view at the break, so
      // that is the one reported.
      id = R.id.orgproject_view;
      OrgProjectView orgprojectView = ViewBindings.findChildViewById(rootView, id);
      if (orgprojectView == null) {
        break missingId;
      }

      id = R.id.view_cover;
      View viewCover = ViewBindings.findChildViewById(rootView, id);
      if (viewCover == null) {
        break missingId;
      }

      return new SelectOrgProjectItemBinding((FrameLayout) rootView, orgprojectView, viewCover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
