/*
 * Binds the popwin_select_org_item layout: a FrameLayout root containing an OrgView and a View
 * kept as viewCover. inflate and bind share one path, bind, which resolves both children by id in
 * that order. It throws a NullPointerException naming the first one missing, so a built instance
 * never has a null field.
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
import com.selroria.mylubancommon.ui.view.OrgView;

/**
 * 选择企业信息项 ViewBinding
 */
public final class SelectOrgItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final OrgView orgView;

  @NonNull
  public final View viewCover;

  private SelectOrgItemBinding(@NonNull FrameLayout rootView, @NonNull OrgView orgView,
      @NonNull View viewCover) {
    this.rootView = rootView;
    this.orgView = orgView;
    this.viewCover = viewCover;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectOrgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectOrgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's root FrameLayout, which bind casts.
    // Attachment, if asked for, is a separate addView on a non-null parent.
    View root = inflater.inflate(R.layout.popwin_select_org_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectOrgItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.org_view;
      OrgView orgView = ViewBindings.findChildViewById(rootView, id);
      if (orgView == null) {
        break missingId;
      }

      id = R.id.view_cover;
      View viewCover = ViewBindings.findChildViewById(rootView, id);
      if (viewCover == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new SelectOrgItemBinding((FrameLayout) rootView, orgView, viewCover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
