/*
 * Wraps the header_procedure_overview layout in a plain view binding that holds its root and two
 * child views, with no variables or rebinding. Both inflate paths end in bind. bind looks up each
 * required child by ID and either builds the binding or throws with the resource name of the first
 * view it could not find.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.overview.CirclePercentageView;

public final class HeaderProcedureOverviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CirclePercentageView circlePercentageProcedure;

  @NonNull
  public final AppCompatTextView tvProgressTitle;

  private HeaderProcedureOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CirclePercentageView circlePercentageProcedure,
      @NonNull AppCompatTextView tvProgressTitle) {
    this.rootView = rootView;
    this.circlePercentageProcedure = circlePercentageProcedure;
    this.tvProgressTitle = tvProgressTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderProcedureOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderProcedureOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent so layout params can come from it, but never attaches here. When
    // attachToParent is true, the parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.header_procedure_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderProcedureOverviewBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still names the view that was
      // missing.
      id = R.id.circle_percentage_procedure;
      CirclePercentageView circlePercentageProcedure = ViewBindings.findChildViewById(rootView, id);
      if (circlePercentageProcedure == null) {
        break missingId;
      }

      id = R.id.tv_progress_title;
      AppCompatTextView tvProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new HeaderProcedureOverviewBinding((ConstraintLayout) rootView, circlePercentageProcedure, tvProgressTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
