/*
 * Binds the fragment_securitylist layout, whose root is cast to LinearLayout, to fields for its
 * refresh layout and its RecyclerView. inflate builds the view tree and passes it to bind, which
 * finds both children by id and throws a NullPointerException naming the first one it cannot find.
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

import com.cjj.MaterialRefreshLayout;
import com.selroria.libsecurity.R;

import views.ViewFinder;

public final class FragmentSecuritylistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialRefreshLayout mrlSecurityList;

  @NonNull
  public final RecyclerView rvSecurityList;

  /**
   * Private, so a binding exists only after bind has located both children.
   */
  private FragmentSecuritylistBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialRefreshLayout mrlSecurityList, @NonNull RecyclerView rvSecurityList) {
    this.rootView = rootView;
    this.mrlSecurityList = mrlSecurityList;
    this.rvSecurityList = rvSecurityList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecuritylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSecuritylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here; the addView below requires a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_securitylist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecuritylistBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so a break carries the failing id out of the block;
    // mrl_security_list is checked before rv_security_list.
    missingId: {
      id = R.id.mrl_security_list;
      // The refresh layout is a child found by id, not the root, so it can be missing like any
      // other view.
      MaterialRefreshLayout mrlSecurityList = ViewFinder.findChildView(rootView, id);
      if (mrlSecurityList == null) {
        break missingId;
      }

      id = R.id.rv_security_list;
      RecyclerView rvSecurityList = ViewFinder.findChildView(rootView, id);
      if (rvSecurityList == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentSecuritylistBinding((LinearLayout) rootView, mrlSecurityList,
          rvSecurityList);
    }
    // Converts the int id to its package:id/entry name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
