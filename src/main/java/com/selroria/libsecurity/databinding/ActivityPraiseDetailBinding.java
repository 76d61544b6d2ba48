/*
 * Binds the activity_praise_detail layout: an error view, a MaterialRefreshLayout, a
 * PraiseDetailView and a TopBar under a LinearLayout root. inflate creates the layout and calls
 * bind, which looks up the four ids in order, stops at the first that returns null and throws a
 * NullPointerException naming it; otherwise it passes the views to the private constructor.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cjj.MaterialRefreshLayout;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.ui.view.PraiseDetailView;

import views.ViewFinder;

public final class ActivityPraiseDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a plain View, so the layout may use any view type for error_view without breaking
   * bind.
   */
  @NonNull
  public final View errorView;

  @NonNull
  public final MaterialRefreshLayout mrlPraiseDetail;

  /**
   * Typed as PraiseDetailView; bind casts the rv_praise_detail lookup to this class, so a view of
   * another class with that id fails with ClassCastException.
   */
  @NonNull
  public final PraiseDetailView rvPraiseDetail;

  @NonNull
  public final TopBar topbar;

  private ActivityPraiseDetailBinding(@NonNull LinearLayout rootView, @NonNull View errorView,
      @NonNull MaterialRefreshLayout mrlPraiseDetail,
      @NonNull PraiseDetailView rvPraiseDetail, @NonNull TopBar topbar) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.mrlPraiseDetail = mrlPraiseDetail;
    this.rvPraiseDetail = rvPraiseDetail;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPraiseDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPraiseDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching the root; the explicit addView below does it, and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_praise_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPraiseDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Order of checks is error_view, mrl_praise_detail, rv_praise_detail, topbar; the first one
      // missing decides the message.
      id = R.id.error_view;
      View errorView = ViewFinder.findViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.mrl_praise_detail;
      MaterialRefreshLayout mrlPraiseDetail = (MaterialRefreshLayout) ViewFinder.findViewById(rootView, id);
      if (mrlPraiseDetail == null) {
        break missingId;
      }

      id = R.id.rv_praise_detail;
      PraiseDetailView rvPraiseDetail = (PraiseDetailView) ViewFinder.findViewById(rootView, id);
      if (rvPraiseDetail == null) {
        break missingId;
      }

      id = R.id.topbar;
      TopBar topbar = (TopBar) ViewFinder.findViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // All four lookups were non-null to get here; the root must also be a LinearLayout for the
      // cast to succeed.
      return new ActivityPraiseDetailBinding((LinearLayout) rootView, errorView, mrlPraiseDetail,
          rvPraiseDetail, topbar);
    }
    // For example, if only topbar is missing, the first three lookups pass, id is R.id.topbar, and
    // its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
