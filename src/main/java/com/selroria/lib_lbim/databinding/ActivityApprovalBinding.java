/*
 * View binding for the approval screen layout, giving typed access to its status view, top bar and
 * web view. inflate() builds the layout and passes the root to bind(). bind() looks up each
 * required child by ID in a fixed order. At the first one that is missing, it throws a
 * NullPointerException naming that ID's resource. A successful bind wraps the root, which must be
 * a ConstraintLayout, together with the three children.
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
import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_lbim.R;

public final class ActivityApprovalBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final StatusView statusView;

  public final TopBar topBarApproval;

  public final CommonWebView wvApproval;

  private ActivityApprovalBinding(ConstraintLayout rootView,
      StatusView statusView, TopBar topBarApproval,
      CommonWebView wvApproval) {
    this.rootView = rootView;
    this.statusView = statusView;
    this.topBarApproval = topBarApproval;
    this.wvApproval = wvApproval;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityApprovalBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  public static ActivityApprovalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and attaches by hand below, so the returned root is the
    // layout itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_lbim_approval, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityApprovalBinding bind(View rootView) {
    // Holds the last ID tried, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.status_view;
      StatusView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.top_bar_approval;
      TopBar topBarApproval = ViewBindings.findChildViewById(rootView, id);
      if (topBarApproval == null) {
        break missingId;
      }

      id = R.id.wv_approval;
      CommonWebView wvApproval = ViewBindings.findChildViewById(rootView, id);
      if (wvApproval == null) {
        break missingId;
      }

      return new ActivityApprovalBinding((ConstraintLayout) rootView, statusView, topBarApproval,
          wvApproval);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
