/*
 * View binding for the to-do list screen layout, giving typed access to its top bar and web view.
 * inflate() builds the layout and passes the root to bind(). bind() looks up each required child
 * by ID in turn. At the first one that is missing, it throws a NullPointerException naming that
 * ID's resource. A successful bind wraps the root, which must be a ConstraintLayout, with both
 * children.
 */
package com.selroria.lib_lbim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.lib_common.widget.CommonWebView;
import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_lbim.R;

public final class ActivityTodoListBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TopBar topBarTodoList;

  public final CommonWebView wvTodoList;

  private ActivityTodoListBinding(ConstraintLayout rootView,
      TopBar topBarTodoList, CommonWebView wvTodoList) {
    this.rootView = rootView;
    this.topBarTodoList = topBarTodoList;
    this.wvTodoList = wvTodoList;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityTodoListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTodoListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and attaches by hand below, so the returned root is the
    // layout itself.
    View root = inflater.inflate(R.layout.activity_lbim_todo_list, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityTodoListBinding bind(View rootView) {
    // Holds the last ID tried, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.top_bar_todo_list;
      TopBar topBarTodoList = ViewBindings.findChildViewById(rootView, id);
      if (topBarTodoList == null) {
        break missingId;
      }

      id = R.id.wv_todo_list;
      CommonWebView wvTodoList = ViewBindings.findChildViewById(rootView, id);
      if (wvTodoList == null) {
        break missingId;
      }

      return new ActivityTodoListBinding((ConstraintLayout) rootView, topBarTodoList, wvTodoList);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
