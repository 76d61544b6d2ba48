/*
 * Binds the activity_security_inspect_detail layout, whose root is a RelativeLayout, to final
 * references for its seven child views. inflate builds the tree and delegates to bind. bind looks
 * up each id in turn, then either builds the binding with the full set or throws naming the first
 * id it cannot find, so a partly filled binding never exists.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cjj.MaterialRefreshLayout;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;
import com.selroria.mylubancommon.ui.view.CoustomDrawerLayout;

import views.ViewFinder;

public final class ActivitySecurityInspectDetailBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout so getRoot can return that type instead of plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CoustomDrawerLayout cdlDrawer;

  @NonNull
  public final LinearLayout llytOperate;

  @NonNull
  public final MaterialRefreshLayout mrlInspectDetail;

  @NonNull
  public final RecyclerView rvSecurityInspect;

  @NonNull
  public final TopBar topbar;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvCommit;

  /**
   * Private, so only bind creates instances, and only after every reference passed the null check.
   */
  private ActivitySecurityInspectDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull CoustomDrawerLayout cdlDrawer, @NonNull LinearLayout llytOperate,
      @NonNull MaterialRefreshLayout mrlInspectDetail, @NonNull RecyclerView rvSecurityInspect,
      @NonNull TopBar topbar, @NonNull TextView tvAdd, @NonNull TextView tvCommit) {
    this.rootView = rootView;
    this.cdlDrawer = cdlDrawer;
    this.llytOperate = llytOperate;
    this.mrlInspectDetail = mrlInspectDetail;
    this.rvSecurityInspect = rvSecurityInspect;
    this.topbar = topbar;
    this.tvAdd = tvAdd;
    this.tvCommit = tvCommit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurityInspectDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params, but the inflater never attaches the view. When attachment
   * is asked for, addView does it, which requires a non-null parent.
   */
  @NonNull
  public static ActivitySecurityInspectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_security_inspect_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a complete binding or throws. The tree's top view must be a RelativeLayout, or the
   * final cast fails.
   */
  @NonNull
  public static ActivitySecurityInspectDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // cdl_drawer is checked first, so if both it and tv_commit are absent, id still holds
      // R.id.cdl_drawer at the break and only that view is reported.
      id = R.id.cdl_drawer;
      // A view of another type under cdl_drawer throws ClassCastException here instead of the
      // missing-view error.
      CoustomDrawerLayout cdlDrawer = (CoustomDrawerLayout) ViewFinder.findView(rootView, id);
      if (cdlDrawer == null) {
        break missingId;
      }

      id = R.id.llyt_operate;
      LinearLayout llytOperate = (LinearLayout) ViewFinder.findView(rootView, id);
      if (llytOperate == null) {
        break missingId;
      }

      id = R.id.mrl_inspect_detail;
      MaterialRefreshLayout mrlInspectDetail = (MaterialRefreshLayout) ViewFinder.findView(rootView, id);
      if (mrlInspectDetail == null) {
        break missingId;
      }

      id = R.id.rv_security_inspect;
      RecyclerView rvSecurityInspect = (RecyclerView) ViewFinder.findView(rootView, id);
      if (rvSecurityInspect == null) {
        break missingId;
      }

      id = R.id.topbar;
      TopBar topbar = (TopBar) ViewFinder.findView(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = (TextView) ViewFinder.findView(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_commit;
      TextView tvCommit = (TextView) ViewFinder.findView(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view.
      return new ActivitySecurityInspectDetailBinding((RelativeLayout) rootView, cdlDrawer,
          llytOperate, mrlInspectDetail, rvSecurityInspect, topbar, tvAdd, tvCommit);
    }
    // Runs only after a break. Resolving the id to its resource name lets the exception identify
    // the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
