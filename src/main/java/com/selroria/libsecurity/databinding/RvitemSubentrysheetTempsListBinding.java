/*
 * Binds the views of a list-item layout with a LinearLayout root, one ImageView and six TextViews,
 * among them an actual score, a total score, a slash and left and right symbols. The inflate
 * overloads build the tree from the layout resource and pass it to bind. bind resolves all seven
 * children by ID in declaration order and stops at the first missing one. A binding is therefore
 * only created with every field present.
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

public final class RvitemSubentrysheetTempsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivComplete;

  @NonNull
  public final TextView tvActualScore;

  @NonNull
  public final TextView tvLeftSymbol;

  @NonNull
  public final TextView tvRightSymbol;

  @NonNull
  public final TextView tvSheetName;

  @NonNull
  public final TextView tvSlash;

  @NonNull
  public final TextView tvTotalScore;

  private RvitemSubentrysheetTempsListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivComplete, @NonNull TextView tvActualScore,
      @NonNull TextView tvLeftSymbol, @NonNull TextView tvRightSymbol,
      @NonNull TextView tvSheetName, @NonNull TextView tvSlash, @NonNull TextView tvTotalScore) {
    this.rootView = rootView;
    this.ivComplete = ivComplete;
    this.tvActualScore = tvActualScore;
    this.tvLeftSymbol = tvLeftSymbol;
    this.tvRightSymbol = tvRightSymbol;
    this.tvSheetName = tvSheetName;
    this.tvSlash = tvSlash;
    this.tvTotalScore = tvTotalScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvitemSubentrysheetTempsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvitemSubentrysheetTempsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params here, and attachment is done explicitly
    // afterward. attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.rvitem_subentrysheet_temps_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvitemSubentrysheetTempsListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id always holds the ID of the lookup in progress, so after a break the exception reports
      // the first missing view. With tv_slash absent, the four views before it are found, the
      // message names tv_slash, and tv_total_score is never checked.
      id = R.id.iv_complete;
      ImageView ivComplete = ViewFinder.findChildViewById(rootView, id);
      if (ivComplete == null) {
        break missingId;
      }

      id = R.id.tv_actual_score;
      TextView tvActualScore = ViewFinder.findChildViewById(rootView, id);
      if (tvActualScore == null) {
        break missingId;
      }

      id = R.id.tv_left_symbol;
      TextView tvLeftSymbol = ViewFinder.findChildViewById(rootView, id);
      if (tvLeftSymbol == null) {
        break missingId;
      }

      id = R.id.tv_right_symbol;
      TextView tvRightSymbol = ViewFinder.findChildViewById(rootView, id);
      if (tvRightSymbol == null) {
        break missingId;
      }

      id = R.id.tv_sheet_name;
      TextView tvSheetName = ViewFinder.findChildViewById(rootView, id);
      if (tvSheetName == null) {
        break missingId;
      }

      id = R.id.tv_slash;
      TextView tvSlash = ViewFinder.findChildViewById(rootView, id);
      if (tvSlash == null) {
        break missingId;
      }

      id = R.id.tv_total_score;
      TextView tvTotalScore = ViewFinder.findChildViewById(rootView, id);
      if (tvTotalScore == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root type throws
      // ClassCastException here, after all seven lookups succeed.
      return new RvitemSubentrysheetTempsListBinding((LinearLayout) rootView, ivComplete,
          tvActualScore, tvLeftSymbol, tvRightSymbol, tvSheetName, tvSlash, tvTotalScore);
    }
    // Resolving the resource name turns the bare integer ID into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
