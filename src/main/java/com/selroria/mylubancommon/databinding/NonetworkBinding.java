/*
 * Wraps the rlyt_nonetwork layout, a RelativeLayout root with a single TextView, in a typed
 * binding. inflate inflates the layout and calls bind, which finds the text view by id and either
 * returns a new instance or throws.
 */
package com.selroria.mylubancommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.mylubancommon.R;

/**
 * 无网络页 ViewBinding
 */
public final class NonetworkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvNonetwork;

  private NonetworkBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvNonetwork) {
    this.rootView = rootView;
    this.tvNonetwork = tvNonetwork;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NonetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NonetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; a true attachToParent then needs parent to be
    // non-null for addView.
    View root = inflater.inflate(R.layout.rlyt_nonetwork, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NonetworkBinding bind(@NonNull View rootView) {
    // With only one child to check, bind skips the labelled block and throws straight from the if.
    // The message carries the resource name, of the form package:id/tv_nonetwork.
    int id = R.id.tv_nonetwork;
    TextView tvNonetwork = ViewBindings.findChildViewById(rootView, id);
    if (tvNonetwork == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
    return new NonetworkBinding((RelativeLayout) rootView, tvNonetwork);
  }
}
