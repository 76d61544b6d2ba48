/*
 * Binds a dialog layout made of a LinearLayout root holding one RecyclerView. Inflation builds the
 * tree from the layout resource, and bind looks up the RecyclerView by ID. It throws if that view
 * is absent and otherwise returns a binding whose two fields point into the same tree.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selroria.libsecurity.R;

import views.ViewFinder;

public final class SecurityrankDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSecurityrank;

  private SecurityrankDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvSecurityrank) {
    this.rootView = rootView;
    this.rvSecurityrank = rvSecurityrank;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecurityrankDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecurityrankDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params, and attaching is done explicitly below. A non-null
    // parent is needed when attachToParent is true.
    View root = inflater.inflate(R.layout.securityrank_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecurityrankDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_securityrank;
      RecyclerView rvSecurityrank = ViewFinder.findChildViewById(rootView, id);
      if (rvSecurityrank == null) {
        break missingId;
      }

      return new SecurityrankDialogBinding((LinearLayout) rootView, rvSecurityrank);
    }
    // Reached only when the RecyclerView lookup returned null. id still holds rv_securityrank, so
    // the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
