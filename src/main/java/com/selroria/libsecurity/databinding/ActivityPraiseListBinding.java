/*
 * Binds the activity_praise_list layout: a MaterialRefreshLayout, a RecyclerView and a TopBar
 * under a RelativeLayout root. inflate creates the layout and passes it to bind, which looks up
 * the three ids in order and throws a NullPointerException with the resource name of the first
 * that is missing.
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

public final class ActivityPraiseListBinding implements ViewBinding {
  /**
   * Set from the view bind receives, cast to RelativeLayout, and returned unchanged by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialRefreshLayout mrlPraiseList;

  @NonNull
  public final RecyclerView rvPraiseList;

  @NonNull
  public final TopBar topbarPraiseList;

  private ActivityPraiseListBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialRefreshLayout mrlPraiseList, @NonNull RecyclerView rvPraiseList,
      @NonNull TopBar topbarPraiseList) {
    this.rootView = rootView;
    this.mrlPraiseList = mrlPraiseList;
    this.rvPraiseList = rvPraiseList;
    this.topbarPraiseList = topbarPraiseList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPraiseListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPraiseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, is only used for the root's layout params here; attaching happens on the
    // next step, which requires a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_praise_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPraiseListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // mrl_praise_list is checked first, then rv_praise_list, then topbar_praise_list; later
      // lookups are skipped once one fails.
      id = R.id.mrl_praise_list;
      MaterialRefreshLayout mrlPraiseList = (MaterialRefreshLayout) ViewFinder.findViewById(rootView, id);
      if (mrlPraiseList == null) {
        break missingId;
      }

      id = R.id.rv_praise_list;
      RecyclerView rvPraiseList = (RecyclerView) ViewFinder.findViewById(rootView, id);
      if (rvPraiseList == null) {
        break missingId;
      }

      id = R.id.topbar_praise_list;
      TopBar topbarPraiseList = (TopBar) ViewFinder.findViewById(rootView, id);
      if (topbarPraiseList == null) {
        break missingId;
      }

      // The cast of rootView comes after all three lookups, so a root of the wrong type is only
      // reported once every child was found.
      return new ActivityPraiseListBinding((RelativeLayout) rootView, mrlPraiseList, rvPraiseList,
          topbarPraiseList);
    }
    // Only the break paths reach here, each with id left at the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
