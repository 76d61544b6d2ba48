/*
 * Binds the fragment_recity_list layout, whose root is cast to LinearLayout, to fields for its
 * refresh layout and its RecyclerView. inflate builds the view tree and passes it to bind, which
 * finds both children by id and throws a NullPointerException naming the first one missing.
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

public final class FragmentRecityListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialRefreshLayout mrlRecityList;

  @NonNull
  public final RecyclerView rvRecityList;

  /**
   * Private, so a binding is only created once bind has found both children.
   */
  private FragmentRecityListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialRefreshLayout mrlRecityList, @NonNull RecyclerView rvRecityList) {
    this.rootView = rootView;
    this.mrlRecityList = mrlRecityList;
    this.rvRecityList = rvRecityList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecityListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params at this point; the manual addView below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_recity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecityListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup, so a break leaves the failing id in it; the refresh
    // layout is checked first.
    missingId: {
      id = R.id.mrl_recity_list;
      // Unlike the statistics layouts, the refresh layout here is a child found by id, not the
      // root.
      MaterialRefreshLayout mrlRecityList = ViewFinder.findChildView(rootView, id);
      if (mrlRecityList == null) {
        break missingId;
      }

      id = R.id.rv_recity_list;
      RecyclerView rvRecityList = ViewFinder.findChildView(rootView, id);
      if (rvRecityList == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentRecityListBinding((LinearLayout) rootView, mrlRecityList, rvRecityList);
    }
    // The int id is resolved to its package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
