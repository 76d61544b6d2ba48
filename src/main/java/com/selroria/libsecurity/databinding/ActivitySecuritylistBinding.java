/*
 * Binds the activity_securitylist layout to final references: a content frame, a no-network
 * container with a text view, and a filter top bar. bind looks up four ids under the root and uses
 * the root itself as layoutContent, then builds the binding or throws naming the first missing id.
 * inflate builds the tree and delegates to bind.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selroria.libsecurity.R;
import com.selroria.mylubancommon.ui.view.DeptProjectFilterTopBar;

import views.ViewFinder;

public final class ActivitySecuritylistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout content;

  /**
   * Always the same object as rootView and getRoot(), because bind assigns the root here without
   * any lookup.
   */
  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final RelativeLayout rlytNonetwork;

  @NonNull
  public final DeptProjectFilterTopBar topbarSecurityList;

  @NonNull
  public final TextView tvNonetwork;

  private ActivitySecuritylistBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout content,
      @NonNull RelativeLayout layoutContent, @NonNull RelativeLayout rlytNonetwork,
      @NonNull DeptProjectFilterTopBar topbarSecurityList, @NonNull TextView tvNonetwork) {
    this.rootView = rootView;
    this.content = content;
    this.layoutContent = layoutContent;
    this.rlytNonetwork = rlytNonetwork;
    this.topbarSecurityList = topbarSecurityList;
    this.tvNonetwork = tvNonetwork;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecuritylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecuritylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root, which bind needs. A
    // requested attachment is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_securitylist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The tree's top view must be a RelativeLayout; otherwise the layoutContent cast throws
   * ClassCastException.
   */
  @NonNull
  public static ActivitySecuritylistBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout content = (FrameLayout) ViewFinder.findView(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Nothing is looked up here, so id is not updated and a later break still reports the view
      // that is actually missing. A root of another type fails at this cast, after content is
      // found but before rlyt_nonetwork is checked.
      RelativeLayout layoutContent = (RelativeLayout) rootView;

      id = R.id.rlyt_nonetwork;
      RelativeLayout rlytNonetwork = (RelativeLayout) ViewFinder.findView(rootView, id);
      if (rlytNonetwork == null) {
        break missingId;
      }

      id = R.id.topbar_security_list;
      DeptProjectFilterTopBar topbarSecurityList = (DeptProjectFilterTopBar) ViewFinder.findView(rootView, id);
      if (topbarSecurityList == null) {
        break missingId;
      }

      id = R.id.tv_nonetwork;
      TextView tvNonetwork = (TextView) ViewFinder.findView(rootView, id);
      if (tvNonetwork == null) {
        break missingId;
      }

      return new ActivitySecuritylistBinding((RelativeLayout) rootView, content, layoutContent,
          rlytNonetwork, topbarSecurityList, tvNonetwork);
    }
    // Reached only through a break, with id naming the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
