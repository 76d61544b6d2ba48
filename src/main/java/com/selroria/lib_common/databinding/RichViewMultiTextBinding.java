/*
 * Holds typed references to the views of the rich_view_multi_text layout: one editable field, four
 * text views and the ConstraintLayout root. Both inflate overloads build the view tree and pass it
 * to bind. bind looks up each child by id under the root and calls the private constructor only
 * when all five are found, so every binding it returns has every field set. If any child is
 * absent, bind throws instead of returning a partly filled object.
 */
package com.selroria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selroria.lib_common.R;

public final class RichViewMultiTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText edtValue;

  @NonNull
  public final AppCompatTextView tvAsterisk;

  @NonNull
  public final AppCompatTextView tvKey;

  @NonNull
  public final AppCompatTextView tvLimit;

  @NonNull
  public final AppCompatTextView tvValue;

  /**
   * Private, so bind is the only place an instance is made, and it passes only views it has
   * checked for null.
   */
  private RichViewMultiTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText edtValue, @NonNull AppCompatTextView tvAsterisk,
      @NonNull AppCompatTextView tvKey, @NonNull AppCompatTextView tvLimit,
      @NonNull AppCompatTextView tvValue) {
    this.rootView = rootView;
    this.edtValue = edtValue;
    this.tvAsterisk = tvAsterisk;
    this.tvKey = tvKey;
    this.tvLimit = tvLimit;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RichViewMultiTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the new root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RichViewMultiTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the parent only supplies layout params here and the
    // inflated root, not the parent, comes back as root.
    View root = inflater.inflate(R.layout.rich_view_multi_text, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RichViewMultiTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.edt_value;
      // The lookup runs under rootView, and the cast throws ClassCastException if the view under
      // edt_value is not an AppCompatEditText.
      AppCompatEditText edtValue = (AppCompatEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (edtValue == null) {
        break missingId;
      }

      id = R.id.tv_asterisk;
      AppCompatTextView tvAsterisk = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvAsterisk == null) {
        break missingId;
      }

      id = R.id.tv_key;
      AppCompatTextView tvKey = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvKey == null) {
        break missingId;
      }

      id = R.id.tv_limit;
      AppCompatTextView tvLimit = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvLimit == null) {
        break missingId;
      }

      id = R.id.tv_value;
      AppCompatTextView tvValue = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type makes this cast throw
      // ClassCastException.
      return new RichViewMultiTextBinding((ConstraintLayout) rootView, edtValue, tvAsterisk, tvKey,
          tvLimit, tvValue);
    }
    // Reached only after a break. For example, if tv_limit is absent, id still holds R.id.tv_limit
    // and the message ends with its full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
