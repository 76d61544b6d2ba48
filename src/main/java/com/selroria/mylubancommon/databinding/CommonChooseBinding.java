/*
 * Gives typed access to the activity_common_choose layout: a LinearLayout root containing a
 * RecyclerView, a CommonSearchLayout and a TopBar. Callers either inflate the layout through one
 * of the two inflate methods or pass an already inflated view to bind. Both paths converge on
 * bind, which checks all three children before building the binding, so every public field is
 * non-null once an instance exists.
 */
package com.selroria.mylubancommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.lib_common.widget.TopBar;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.ui.view.CommonSearchLayout;

/**
 * 通用选择页 ViewBinding
 */
public final class CommonChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvCommonChoose;

  @NonNull
  public final CommonSearchLayout searchLayout;

  @NonNull
  public final TopBar topbarCommonChoose;

  private CommonChooseBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvCommonChoose, @NonNull CommonSearchLayout searchLayout,
      @NonNull TopBar topbarCommonChoose) {
    this.rootView = rootView;
    this.rvCommonChoose = rvCommonChoose;
    this.searchLayout = searchLayout;
    this.topbarCommonChoose = topbarCommonChoose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root rather than parent, which
    // bind needs in order to cast it to LinearLayout.
    View root = inflater.inflate(R.layout.activity_common_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonChooseBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order: recycler, search layout, top bar. If, say, both the search
    // layout and the top bar are missing, the break at the search layout leaves id set to
    // R.id.search_layout, and only that view is named in the exception.
    missingId: {
      id = R.id.rv_common_choose;
      RecyclerView rvCommonChoose = ViewBindings.findChildViewById(rootView, id);
      if (rvCommonChoose == null) {
        break missingId;
      }

      id = R.id.search_layout;
      CommonSearchLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.topbar_common_choose;
      TopBar topbarCommonChoose = ViewBindings.findChildViewById(rootView, id);
      if (topbarCommonChoose == null) {
        break missingId;
      }

      return new CommonChooseBinding((LinearLayout) rootView, rvCommonChoose, searchLayout,
          topbarCommonChoose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
