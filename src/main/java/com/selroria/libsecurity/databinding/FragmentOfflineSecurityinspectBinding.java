/*
 * Binds the fragment_offline_securityinspect layout, whose root is cast to LinearLayout, to fields
 * for its clear-all button and its RecyclerView. inflate builds the view tree and passes it to
 * bind, which looks up both children by id and throws a NullPointerException naming the first one
 * it cannot find.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selroria.libsecurity.R;

import views.ViewFinder;

public final class FragmentOfflineSecurityinspectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClearAll;

  @NonNull
  public final RecyclerView rvOfflineSecurityInspect;

  /**
   * Private, so a binding exists only after bind has found both children.
   */
  private FragmentOfflineSecurityinspectBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnClearAll, @NonNull RecyclerView rvOfflineSecurityInspect) {
    this.rootView = rootView;
    this.btnClearAll = btnClearAll;
    this.rvOfflineSecurityInspect = rvOfflineSecurityInspect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineSecurityinspectBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree without a parent; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOfflineSecurityinspectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below, and only when
    // attachToParent is true, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_offline_securityinspect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOfflineSecurityinspectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id always holds the id of the current lookup, so a break reports the failing view;
    // btn_clear_all is checked first and wins if both are missing.
    missingId: {
      id = R.id.btn_clear_all;
      Button btnClearAll = ViewFinder.findChildView(rootView, id);
      if (btnClearAll == null) {
        break missingId;
      }

      id = R.id.rv_offline_security_inspect;
      RecyclerView rvOfflineSecurityInspect = ViewFinder.findChildView(rootView, id);
      if (rvOfflineSecurityInspect == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, not the missing-view
      // message.
      return new FragmentOfflineSecurityinspectBinding((LinearLayout) rootView, btnClearAll,
          rvOfflineSecurityInspect);
    }
    // Turns the int id into its package:id/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
