/*
 * Binds the views of a list-item layout: a LinearLayout root, the ImageView ivComplete, and
 * TextViews for a name and a score. Inflation produces the tree from the layout resource, and bind
 * resolves the three children by ID in a fixed order, throwing on the first that is absent. All
 * field references are final and point into the tree that getRoot returns.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selroria.libsecurity.R;

import views.ViewFinder;

public final class RvitemSheettempsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivComplete;

  @NonNull
  public final TextView tvTempName;

  @NonNull
  public final TextView tvTempScore;

  private RvitemSheettempsListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivComplete, @NonNull TextView tvTempName, @NonNull TextView tvTempScore) {
    this.rootView = rootView;
    this.ivComplete = ivComplete;
    this.tvTempName = tvTempName;
    this.tvTempScore = tvTempScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvitemSheettempsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvitemSheettempsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false gives the root its layout params without
    // attaching it. Attaching then happens explicitly, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.rvitem_sheettemps_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvitemSheettempsListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id assignment precedes its lookup, so the exception names the first missing view. A
      // tree with iv_complete but no tv_temp_name stops there and never checks tv_temp_score.
      id = R.id.iv_complete;
      ImageView ivComplete = ViewFinder.findChildViewById(rootView, id);
      if (ivComplete == null) {
        break missingId;
      }

      id = R.id.tv_temp_name;
      TextView tvTempName = ViewFinder.findChildViewById(rootView, id);
      if (tvTempName == null) {
        break missingId;
      }

      id = R.id.tv_temp_score;
      TextView tvTempScore = ViewFinder.findChildViewById(rootView, id);
      if (tvTempScore == null) {
        break missingId;
      }

      return new RvitemSheettempsListBinding((LinearLayout) rootView, ivComplete, tvTempName,
          tvTempScore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
