/*
 * Inflates the activity_grade_detail layout and exposes its LinearLayout root and eight child
 * views as final fields. These include a refresh layout, a recycler view, a header view and a
 * field typed only as View. Callers go through an inflate overload, or call bind directly when the
 * view already exists. bind resolves the ids in one fixed order and only then calls the private
 * constructor. A missing view aborts binding with a NullPointerException that names it.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cjj.MaterialRefreshLayout;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.ui.view.GradeDetailHeaderView;

import views.ViewFinder;

public final class ActivityGradeDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentView;

  /**
   * Typed as plain View, so any view class under error_view satisfies the binding, and callers get
   * only the View API.
   */
  @NonNull
  public final View errorView;

  @NonNull
  public final GradeDetailHeaderView headerGradeDetail;

  @NonNull
  public final MaterialRefreshLayout mrlGradeDetail;

  @NonNull
  public final RecyclerView rvGradeSheet;

  @NonNull
  public final TopBar topbarGradeDetail;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvScore;

  private ActivityGradeDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentView, @NonNull View errorView,
      @NonNull GradeDetailHeaderView headerGradeDetail,
      @NonNull MaterialRefreshLayout mrlGradeDetail, @NonNull RecyclerView rvGradeSheet,
      @NonNull TopBar topbarGradeDetail, @NonNull TextView tvResult, @NonNull TextView tvScore) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.errorView = errorView;
    this.headerGradeDetail = headerGradeDetail;
    this.mrlGradeDetail = mrlGradeDetail;
    this.rvGradeSheet = rvGradeSheet;
    this.topbarGradeDetail = topbarGradeDetail;
    this.tvResult = tvResult;
    this.tvScore = tvScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGradeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGradeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout's own root, which bind needs for its
    // cast; with attaching, inflate would hand back the parent instead.
    View root = inflater.inflate(R.layout.activity_grade_detail, parent, false);
    // Assumes parent is non-null whenever the flag is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGradeDetailBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that, at any break, it names the view that was not
    // found.
    missingId: {
      id = R.id.content_view;
      LinearLayout contentView = ViewFinder.find(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.error_view;
      View errorView = ViewFinder.find(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.header_grade_detail;
      GradeDetailHeaderView headerGradeDetail = ViewFinder.find(rootView, id);
      if (headerGradeDetail == null) {
        break missingId;
      }

      id = R.id.mrl_grade_detail;
      MaterialRefreshLayout mrlGradeDetail = ViewFinder.find(rootView, id);
      if (mrlGradeDetail == null) {
        break missingId;
      }

      id = R.id.rv_grade_sheet;
      RecyclerView rvGradeSheet = ViewFinder.find(rootView, id);
      if (rvGradeSheet == null) {
        break missingId;
      }

      id = R.id.topbar_grade_detail;
      TopBar topbarGradeDetail = ViewFinder.find(rootView, id);
      if (topbarGradeDetail == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewFinder.find(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      // Being last, tv_score is reported only when every earlier view exists; if content_view were
      // also absent, that id would be named instead.
      id = R.id.tv_score;
      TextView tvScore = ViewFinder.find(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      return new ActivityGradeDetailBinding((LinearLayout) rootView, contentView, errorView,
          headerGradeDetail, mrlGradeDetail, rvGradeSheet, topbarGradeDetail, tvResult, tvScore);
    }
    // Runs only after a break, since a complete lookup returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
