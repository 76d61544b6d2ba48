/*
 * Inflates the activity_grade_deductscore_detail layout and binds its LinearLayout root and three
 * child views to final fields. Control goes from either inflate overload to bind, which looks up
 * each id in turn. bind constructs the object only when no view is missing, so a returned binding
 * always holds every view. The first absent view ends binding with a NullPointerException carrying
 * its resource name.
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

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;

import views.ViewFinder;

public final class ActivityGradeDeductscoreDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvDeductscoreList;

  @NonNull
  public final TopBar topbar;

  @NonNull
  public final TextView tvCheckTempName;

  private ActivityGradeDeductscoreDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvDeductscoreList, @NonNull TopBar topbar,
      @NonNull TextView tvCheckTempName) {
    this.rootView = rootView;
    this.rvDeductscoreList = rvDeductscoreList;
    this.topbar = topbar;
    this.tvCheckTempName = tvCheckTempName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGradeDeductscoreDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching yields a detached root that gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGradeDeductscoreDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false keeps the result as the layout root itself; any attaching is done by hand on the
    // next lines.
    View root = inflater.inflate(R.layout.activity_grade_deductscore_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGradeDeductscoreDetailBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps past the return to the throw, with id left on the lookup that failed, for
    // example topbar if it alone is absent.
    missingId: {
      id = R.id.rv_deductscore_list;
      RecyclerView rvDeductscoreList = ViewFinder.find(rootView, id);
      if (rvDeductscoreList == null) {
        break missingId;
      }

      id = R.id.topbar;
      TopBar topbar = ViewFinder.find(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.tv_check_temp_name;
      TextView tvCheckTempName = ViewFinder.find(rootView, id);
      if (tvCheckTempName == null) {
        break missingId;
      }

      return new ActivityGradeDeductscoreDetailBinding((LinearLayout) rootView, rvDeductscoreList,
          topbar, tvCheckTempName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
