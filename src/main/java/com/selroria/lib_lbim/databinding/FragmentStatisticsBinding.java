/*
 * View binding for the statistics fragment layout, giving typed access to its status view and web
 * view. inflate() builds the layout and passes the root to bind(). bind() looks up each required
 * child by ID in turn. At the first one that is missing, it throws a NullPointerException naming
 * that ID's resource. A successful bind wraps the root, which must be a ConstraintLayout, with
 * both children.
 */
package com.selroria.lib_lbim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.lib_common.widget.CommonWebView;
import com.selroria.lib_common.widget.StatusView;
import com.selroria.lib_lbim.R;

public final class FragmentStatisticsBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final StatusView statusView;

  public final CommonWebView wvStatistics;

  private FragmentStatisticsBinding(ConstraintLayout rootView,
      StatusView statusView, CommonWebView wvStatistics) {
    this.rootView = rootView;
    this.statusView = statusView;
    this.wvStatistics = wvStatistics;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentStatisticsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentStatisticsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and attaches by hand below, so the returned root is the
    // layout itself.
    View root = inflater.inflate(R.layout.fragment_statistics, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentStatisticsBinding bind(View rootView) {
    // Holds the last ID tried, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.status_view;
      StatusView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.wv_statistics;
      CommonWebView wvStatistics = ViewBindings.findChildViewById(rootView, id);
      if (wvStatistics == null) {
        break missingId;
      }

      return new FragmentStatisticsBinding((ConstraintLayout) rootView, statusView, wvStatistics);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
