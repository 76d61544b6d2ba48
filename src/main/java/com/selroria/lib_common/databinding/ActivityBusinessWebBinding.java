/*
 * Wraps the activity_business_web layout in a holder with typed references to its top bar and web
 * view, so callers look each view up only once. Both inflate overloads build the view tree and
 * pass it to bind. bind finds each required child by ID and constructs the holder; if a child is
 * absent it throws a NullPointerException naming that resource. getRoot returns the root as a
 * ConstraintLayout.
 */
package com.selroria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selroria.lib_common.R;
import com.selroria.lib_common.widget.CommonWebView;
import com.selroria.lib_common.widget.TopBar;

public final class ActivityBusinessWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TopBar topBarBusinessWeb;

  @NonNull
  public final CommonWebView wvBusinessWeb;

  private ActivityBusinessWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull TopBar topBarBusinessWeb, @NonNull CommonWebView wvBusinessWeb) {
    this.rootView = rootView;
    this.topBarBusinessWeb = topBarBusinessWeb;
    this.wvBusinessWeb = wvBusinessWeb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBusinessWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBusinessWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false, so the parent only supplies layout params and
    // is attached explicitly below. When attachToParent is true, parent must be non-null or
    // addView fails.
    View root = inflater.inflate(R.layout.activity_business_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBusinessWebBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before the null check, so breaking out of the labelled block
    // leaves id naming the first view that could not be found.
    missingId: {
      id = R.id.top_bar_business_web;
      TopBar topBarBusinessWeb = (TopBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topBarBusinessWeb == null) {
        break missingId;
      }

      id = R.id.wv_business_web;
      CommonWebView wvBusinessWeb = (CommonWebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (wvBusinessWeb == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityBusinessWebBinding((ConstraintLayout) rootView, topBarBusinessWeb,
          wvBusinessWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
