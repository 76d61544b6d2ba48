/*
 * Holds typed references to the view_kv_vertical layout: a key text view and a value text view
 * under a LinearLayout root. The inflate overloads inflate that layout, attach it only when asked,
 * and return the result of bind. bind finds tv_kv_vertical_key and then tv_kv_vertical_value, and
 * it constructs the binding only when both are present. If either is absent, it throws a
 * NullPointerException naming that id.
 */
package com.selroria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.selroria.lib_common.R;

public final class ViewKvVerticalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvKvVerticalKey;

  @NonNull
  public final AppCompatTextView tvKvVerticalValue;

  /**
   * Private constructor, used only by bind once both views are known to be non-null.
   */
  private ViewKvVerticalBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvKvVerticalKey, @NonNull AppCompatTextView tvKvVerticalValue) {
    this.rootView = rootView;
    this.tvKvVerticalKey = tvKvVerticalKey;
    this.tvKvVerticalValue = tvKvVerticalValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKvVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKvVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the inflated LinearLayout, while the parent still shapes its
    // layout params.
    View root = inflater.inflate(R.layout.view_kv_vertical, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKvVerticalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.tv_kv_vertical_key;
      AppCompatTextView tvKvVerticalKey = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvKvVerticalKey == null) {
        break missingId;
      }

      id = R.id.tv_kv_vertical_value;
      AppCompatTextView tvKvVerticalValue = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvKvVerticalValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ViewKvVerticalBinding((LinearLayout) rootView, tvKvVerticalKey, tvKvVerticalValue);
    }
    // For example, a layout with the key view but no value view fails here with
    // tv_kv_vertical_value in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
