/*
 * Wraps a list-item layout whose root is itself a SecurityInspectItemView, so rootView and
 * itemview are the same object and bind performs no child lookups. The inflate overloads build the
 * tree from the layout resource and hand it to bind.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selroria.libsecurity.R;
import com.selroria.libsecurity.ui.view.SecurityInspectItemView;

public final class RvitemSecurityInspectListBinding implements ViewBinding {
  @NonNull
  private final SecurityInspectItemView rootView;

  @NonNull
  public final SecurityInspectItemView itemview;

  private RvitemSecurityInspectListBinding(@NonNull SecurityInspectItemView rootView,
      @NonNull SecurityInspectItemView itemview) {
    this.rootView = rootView;
    this.itemview = itemview;
  }

  @Override
  @NonNull
  public SecurityInspectItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static RvitemSecurityInspectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvitemSecurityInspectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here and attaching happens below. attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.rvitem_security_inspect_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvitemSecurityInspectListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast directly, so a view of any other type throws ClassCastException.
    SecurityInspectItemView itemview = (SecurityInspectItemView) rootView;

    return new RvitemSecurityInspectListBinding((SecurityInspectItemView) rootView, itemview);
  }
}
