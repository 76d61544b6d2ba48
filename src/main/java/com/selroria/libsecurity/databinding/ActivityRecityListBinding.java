/*
 * Binds the activity_recity_list layout: a TabLayout, a DeptProjectFilterTopBar and a ViewPager
 * under a RelativeLayout root. inflate creates the layout and hands it to bind, which checks the
 * three ids in order and throws a NullPointerException naming the first id with no view.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selroria.libsecurity.R;
import com.selroria.mylubancommon.ui.view.DeptProjectFilterTopBar;

import views.ViewFinder;

public final class ActivityRecityListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TabLayout tlRecity;

  /**
   * Typed as DeptProjectFilterTopBar, not the TopBar used by other holders; bind casts the topbar
   * lookup to this class, so a TopBar with that id here fails with ClassCastException.
   */
  @NonNull
  public final DeptProjectFilterTopBar topbar;

  @NonNull
  public final ViewPager vpRecity;

  private ActivityRecityListBinding(@NonNull RelativeLayout rootView, @NonNull TabLayout tlRecity,
      @NonNull DeptProjectFilterTopBar topbar, @NonNull ViewPager vpRecity) {
    this.rootView = rootView;
    this.tlRecity = tlRecity;
    this.topbar = topbar;
    this.vpRecity = vpRecity;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecityListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching the root; attaching, if asked for, is done below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_recity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecityListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookup order is tl_recity, topbar, vp_recity; the first missing one is the one reported.
      id = R.id.tl_recity;
      TabLayout tlRecity = (TabLayout) ViewFinder.findViewById(rootView, id);
      if (tlRecity == null) {
        break missingId;
      }

      id = R.id.topbar;
      DeptProjectFilterTopBar topbar = (DeptProjectFilterTopBar) ViewFinder.findViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.vp_recity;
      ViewPager vpRecity = (ViewPager) ViewFinder.findViewById(rootView, id);
      if (vpRecity == null) {
        break missingId;
      }

      // The holder only stores tlRecity and vpRecity side by side; it links no tabs to the pager,
      // so that has to be done by the caller.
      return new ActivityRecityListBinding((RelativeLayout) rootView, tlRecity, topbar, vpRecity);
    }
    // id keeps the value of the failed step, so the message names that id's resource name, for
    // example the vp_recity entry when only the pager is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
