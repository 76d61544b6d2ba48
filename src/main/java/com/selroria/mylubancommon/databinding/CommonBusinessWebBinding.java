/*
 * Wraps the activity_common_business_web layout, a ConstraintLayout root holding a TopBar and a
 * MylubanWebView, as final typed fields. The inflate overloads inflate that layout and delegate to
 * bind. bind resolves the two children by id and throws a NullPointerException naming the first
 * one it cannot find. The private constructor is reached only from bind.
 */
package com.selroria.mylubancommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.ui.view.MylubanWebView;

public final class CommonBusinessWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TopBar topBarCommonBusinessWeb;

  @NonNull
  public final MylubanWebView wvCommonBusinessWeb;

  private CommonBusinessWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull TopBar topBarCommonBusinessWeb, @NonNull MylubanWebView wvCommonBusinessWeb) {
    this.rootView = rootView;
    this.topBarCommonBusinessWeb = topBarCommonBusinessWeb;
    this.wvCommonBusinessWeb = wvCommonBusinessWeb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonBusinessWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonBusinessWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root the parent's layout
    // params without adding it. If attachToParent is true the view is added here, so parent must
    // not be null then.
    View root = inflater.inflate(R.layout.activity_common_business_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonBusinessWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.top_bar_common_business_web;
      // ViewBindings.findChildViewById searches the views inside the root, not the root itself,
      // and returns null when nothing with this id is there.
      TopBar topBarCommonBusinessWeb = ViewBindings.findChildViewById(rootView, id);
      if (topBarCommonBusinessWeb == null) {
        break missingId;
      }

      id = R.id.wv_common_business_web;
      MylubanWebView wvCommonBusinessWeb = ViewBindings.findChildViewById(rootView, id);
      if (wvCommonBusinessWeb == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root type
      // makes it throw ClassCastException.
      return new CommonBusinessWebBinding((ConstraintLayout) rootView, topBarCommonBusinessWeb,
          wvCommonBusinessWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
