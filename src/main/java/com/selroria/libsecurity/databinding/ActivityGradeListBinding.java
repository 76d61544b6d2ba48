/*
 * Binds the views of the activity_grade_list layout: a MaterialRefreshLayout, a RecyclerView and a
 * TopBar, held under a RelativeLayout root. inflate creates the layout and hands it to bind, which
 * checks the three ids in turn and throws a NullPointerException naming the first id it cannot
 * find.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cjj.MaterialRefreshLayout;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;

import views.ViewFinder;

public final class ActivityGradeListBinding implements ViewBinding {
  /**
   * Must be a RelativeLayout, because bind casts its argument to this type when building the
   * holder.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialRefreshLayout mrlGradeList;

  @NonNull
  public final RecyclerView rvGradeList;

  @NonNull
  public final TopBar topbarGradeList;

  private ActivityGradeListBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialRefreshLayout mrlGradeList, @NonNull RecyclerView rvGradeList,
      @NonNull TopBar topbarGradeList) {
    this.rootView = rootView;
    this.mrlGradeList = mrlGradeList;
    this.rvGradeList = rvGradeList;
    this.topbarGradeList = topbarGradeList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGradeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGradeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; the root is attached just below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_grade_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGradeListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Lookup order is mrl_grade_list, rv_grade_list, topbar_grade_list; if two are missing, only
    // the earlier one is reported.
    missingId: {
      id = R.id.mrl_grade_list;
      MaterialRefreshLayout mrlGradeList = (MaterialRefreshLayout) ViewFinder.findViewById(rootView, id);
      if (mrlGradeList == null) {
        break missingId;
      }

      id = R.id.rv_grade_list;
      RecyclerView rvGradeList = (RecyclerView) ViewFinder.findViewById(rootView, id);
      if (rvGradeList == null) {
        break missingId;
      }

      id = R.id.topbar_grade_list;
      TopBar topbarGradeList = (TopBar) ViewFinder.findViewById(rootView, id);
      if (topbarGradeList == null) {
        break missingId;
      }

      // The root cast happens only after all three children were found, so a non-RelativeLayout
      // root fails with ClassCastException.
      return new ActivityGradeListBinding((RelativeLayout) rootView, mrlGradeList, rvGradeList,
          topbarGradeList);
    }
    // Only reached via break, with id set to the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
