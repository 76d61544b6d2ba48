/*
 * Binds the filter_pop_win layout, whose ConstraintLayout root contains a
 * BreadcrumbNavigationView, a RecyclerView and a plain View kept as viewCover. inflate builds the
 * view tree and hands it to bind. bind looks the three children up by id in a fixed order and
 * throws at the first one absent. Otherwise it wraps them with the root in a new instance. getRoot
 * returns that same root, which is what a caller places on screen.
 */
package com.selroria.mylubancommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.lib_common.ui.view.BreadcrumbNavigationView;
import com.selroria.mylubancommon.R;

/**
 * 筛选弹窗 ViewBinding
 */
public final class FilterPopWinBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BreadcrumbNavigationView navigateView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed only as View, so bind accepts a view of any type with this id.
   */
  @NonNull
  public final View viewCover;

  private FilterPopWinBinding(@NonNull ConstraintLayout rootView,
      @NonNull BreadcrumbNavigationView navigateView, @NonNull RecyclerView recyclerView,
      @NonNull View viewCover) {
    this.rootView = rootView;
    this.navigateView = navigateView;
    this.recyclerView = recyclerView;
    this.viewCover = viewCover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent, so the root is neither attached nor given a parent's layout params.
   */
  @NonNull
  public static FilterPopWinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterPopWinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.filter_pop_win, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterPopWinBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.navigate_view;
      BreadcrumbNavigationView navigateView = ViewBindings.findChildViewById(rootView, id);
      if (navigateView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_cover;
      View viewCover = ViewBindings.findChildViewById(rootView, id);
      if (viewCover == null) {
        break missingId;
      }

      return new FilterPopWinBinding((ConstraintLayout) rootView, navigateView, recyclerView,
          viewCover);
    }
    // Reached only through a break, when id holds the view that was not found; the thrown
    // exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
