/*
 * Binds a layout of a LinearLayout root and four TextViews, named for all, qualified, unqualified
 * and time values. Both inflate overloads build the tree from the layout resource and pass it to
 * bind. bind resolves the four children by ID in a fixed order and throws on the first absent one.
 * The finished binding's fields all point into the tree that getRoot returns.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selroria.libsecurity.R;

import views.ViewFinder;

public final class ViewLineMarkerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvQualified;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUnqualified;

  private ViewLineMarkerBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAll,
      @NonNull TextView tvQualified, @NonNull TextView tvTime, @NonNull TextView tvUnqualified) {
    this.rootView = rootView;
    this.tvAll = tvAll;
    this.tvQualified = tvQualified;
    this.tvTime = tvTime;
    this.tvUnqualified = tvUnqualified;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLineMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLineMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only the root's layout params, and attaching is explicit. attachToParent
    // true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.view_line_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLineMarkerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is tv_all, tv_qualified, tv_time, tv_unqualified, and id tracks the current
      // one. If tv_time and tv_unqualified are both missing, the message names only tv_time.
      id = R.id.tv_all;
      TextView tvAll = ViewFinder.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tv_qualified;
      TextView tvQualified = ViewFinder.findChildViewById(rootView, id);
      if (tvQualified == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewFinder.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_unqualified;
      TextView tvUnqualified = ViewFinder.findChildViewById(rootView, id);
      if (tvUnqualified == null) {
        break missingId;
      }

      return new ViewLineMarkerBinding((LinearLayout) rootView, tvAll, tvQualified, tvTime,
          tvUnqualified);
    }
    // getResourceName turns the integer ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
