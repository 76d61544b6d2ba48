/*
 * Inflates the activity_grade_deductscore layout and holds its LinearLayout root and five child
 * views in final fields, so callers need no further id lookups. Both inflate overloads lead into
 * bind. bind resolves the ids in a fixed order and builds an instance only when all of them are
 * found; otherwise it throws a NullPointerException naming the missing id.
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

public final class ActivityGradeDeductscoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llytContent;

  @NonNull
  public final RecyclerView rvDeductscoreList;

  @NonNull
  public final TopBar topbar;

  @NonNull
  public final TextView tvCheckTempName;

  @NonNull
  public final TextView tvSubmit;

  /**
   * Private, so bind is the only caller, and bind reaches it only after every lookup succeeded;
   * that is what keeps each field non-null.
   */
  private ActivityGradeDeductscoreBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llytContent, @NonNull RecyclerView rvDeductscoreList,
      @NonNull TopBar topbar, @NonNull TextView tvCheckTempName, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.llytContent = llytContent;
    this.rvDeductscoreList = rvDeductscoreList;
    this.topbar = topbar;
    this.tvCheckTempName = tvCheckTempName;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGradeDeductscoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGradeDeductscoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so root is the inflated layout rather than the parent.
    // Attaching, when asked for, happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_grade_deductscore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGradeDeductscoreBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block with id still holding the id it just
    // tried.
    missingId: {
      id = R.id.llyt_content;
      LinearLayout llytContent = ViewFinder.find(rootView, id);
      if (llytContent == null) {
        break missingId;
      }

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

      // Order decides what is reported: if tv_check_temp_name and tv_submit were both absent, the
      // break stops at tv_check_temp_name and tv_submit is never looked up.
      id = R.id.tv_submit;
      TextView tvSubmit = ViewFinder.find(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityGradeDeductscoreBinding((LinearLayout) rootView, llytContent,
          rvDeductscoreList, topbar, tvCheckTempName, tvSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
