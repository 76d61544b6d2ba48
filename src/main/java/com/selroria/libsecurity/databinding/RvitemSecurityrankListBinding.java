/*
 * Holds typed references to a list-item layout with a LinearLayout root, an icon ImageView and a
 * name TextView. The inflate overloads inflate the layout resource and hand the tree to bind. bind
 * looks up both children by ID in order and throws on the first missing one.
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

public final class RvitemSecurityrankListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRankIcon;

  @NonNull
  public final TextView tvRankName;

  private RvitemSecurityrankListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivRankIcon, @NonNull TextView tvRankName) {
    this.rootView = rootView;
    this.ivRankIcon = ivRankIcon;
    this.tvRankName = tvRankName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvitemSecurityrankListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvitemSecurityrankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next lines, so the parent only provides layout params. A null
    // parent is allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.rvitem_securityrank_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvitemSecurityrankListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Because id is updated before every lookup, a break leaves it holding the absent view's ID.
      // If only tv_rank_name is missing, the message names tv_rank_name.
      id = R.id.iv_rank_icon;
      ImageView ivRankIcon = ViewFinder.findChildViewById(rootView, id);
      if (ivRankIcon == null) {
        break missingId;
      }

      id = R.id.tv_rank_name;
      TextView tvRankName = ViewFinder.findChildViewById(rootView, id);
      if (tvRankName == null) {
        break missingId;
      }

      return new RvitemSecurityrankListBinding((LinearLayout) rootView, ivRankIcon, tvRankName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
