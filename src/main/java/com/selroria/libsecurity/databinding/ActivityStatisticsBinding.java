/*
 * Binds the activity_statistics layout, rooted in a LinearLayout, to final references for a top
 * bar, two filter RelativeLayouts, two filter text views, a TabLayout and a ViewPager. inflate
 * builds the tree without letting the inflater attach it, attaches it itself if asked, and then
 * calls bind. bind resolves the seven ids in the order written, then either constructs the binding
 * with every view or throws naming the first missing one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;

import views.ViewFinder;

public final class ActivityStatisticsBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, whose return type is narrowed to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlytFilterOwnRange;

  @NonNull
  public final RelativeLayout rlytFilterTimeRange;

  @NonNull
  public final TabLayout tlStatistics;

  @NonNull
  public final TopBar topbarStatistics;

  @NonNull
  public final TextView tvFilterOwnRange;

  @NonNull
  public final TextView tvFilterTimeRange;

  @NonNull
  public final ViewPager vpStatistics;

  /**
   * Private, so bind is the only way to create an instance, and it passes only non-null
   * references.
   */
  private ActivityStatisticsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlytFilterOwnRange, @NonNull RelativeLayout rlytFilterTimeRange,
      @NonNull TabLayout tlStatistics, @NonNull TopBar topbarStatistics,
      @NonNull TextView tvFilterOwnRange, @NonNull TextView tvFilterTimeRange,
      @NonNull ViewPager vpStatistics) {
    this.rootView = rootView;
    this.rlytFilterOwnRange = rlytFilterOwnRange;
    this.rlytFilterTimeRange = rlytFilterTimeRange;
    this.tlStatistics = tlStatistics;
    this.topbarStatistics = topbarStatistics;
    this.tvFilterOwnRange = tvFilterOwnRange;
    this.tvFilterTimeRange = tvFilterTimeRange;
    this.vpStatistics = vpStatistics;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only informs the root's layout params here. Attaching is done by addView when
   * attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ActivityStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a full binding or throws, never null. Pass a tree whose top view is a LinearLayout, or
   * the cast in the constructor call fails.
   */
  @NonNull
  public static ActivityStatisticsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Setting id before each lookup keeps it pointing at the view being checked. If
      // rlyt_filter_own_range and vp_statistics are both absent, the break fires at this first
      // check, and only rlyt_filter_own_range is reported.
      id = R.id.rlyt_filter_own_range;
      RelativeLayout rlytFilterOwnRange = (RelativeLayout) ViewFinder.findView(rootView, id);
      if (rlytFilterOwnRange == null) {
        break missingId;
      }

      id = R.id.rlyt_filter_time_range;
      RelativeLayout rlytFilterTimeRange = (RelativeLayout) ViewFinder.findView(rootView, id);
      if (rlytFilterTimeRange == null) {
        break missingId;
      }

      id = R.id.tl_statistics;
      TabLayout tlStatistics = (TabLayout) ViewFinder.findView(rootView, id);
      if (tlStatistics == null) {
        break missingId;
      }

      id = R.id.topbar_statistics;
      TopBar topbarStatistics = (TopBar) ViewFinder.findView(rootView, id);
      if (topbarStatistics == null) {
        break missingId;
      }

      id = R.id.tv_filter_own_range;
      TextView tvFilterOwnRange = (TextView) ViewFinder.findView(rootView, id);
      if (tvFilterOwnRange == null) {
        break missingId;
      }

      id = R.id.tv_filter_time_range;
      TextView tvFilterTimeRange = (TextView) ViewFinder.findView(rootView, id);
      if (tvFilterTimeRange == null) {
        break missingId;
      }

      id = R.id.vp_statistics;
      // The cast expects the androidx ViewPager; a view of another pager class under vp_statistics
      // throws ClassCastException here.
      ViewPager vpStatistics = (ViewPager) ViewFinder.findView(rootView, id);
      if (vpStatistics == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view.
      return new ActivityStatisticsBinding((LinearLayout) rootView, rlytFilterOwnRange,
          rlytFilterTimeRange, tlStatistics, topbarStatistics, tvFilterOwnRange, tvFilterTimeRange,
          vpStatistics);
    }
    // Converts the numeric id to its package:type/entry resource name so the exception message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
