/*
 * Wraps the rich_view_date layout in a holder with typed references to choose and delete icons, a
 * value container, an asterisk, and key and value text views. The inflate overloads create the
 * tree and pass it to bind, which resolves the six children in a fixed sequence. The first child
 * not found aborts the process with a NullPointerException whose message names that child's
 * resource. getRoot exposes the ConstraintLayout root.
 */
package com.selroria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selroria.lib_common.R;

public final class RichViewDateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivChoose;

  @NonNull
  public final AppCompatImageView ivDelete;

  /**
   * parentValue is the LinearLayout that contains the value area. It is distinct from the root and
   * from tvValue, so it can be addressed as a whole.
   */
  @NonNull
  public final LinearLayout parentValue;

  @NonNull
  public final AppCompatTextView tvAsterisk;

  @NonNull
  public final AppCompatTextView tvKey;

  @NonNull
  public final AppCompatTextView tvValue;

  private RichViewDateBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivChoose, @NonNull AppCompatImageView ivDelete,
      @NonNull LinearLayout parentValue, @NonNull AppCompatTextView tvAsterisk,
      @NonNull AppCompatTextView tvKey, @NonNull AppCompatTextView tvValue) {
    this.rootView = rootView;
    this.ivChoose = ivChoose;
    this.ivDelete = ivDelete;
    this.parentValue = parentValue;
    this.tvAsterisk = tvAsterisk;
    this.tvKey = tvKey;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RichViewDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RichViewDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params here. When attachToParent is true, the explicit
    // addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.rich_view_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RichViewDateBinding bind(@NonNull View rootView) {
    int id;
    // The search order is iv_choose, iv_delete, parent_value, tv_asterisk, tv_key, tv_value. id is
    // updated before every lookup, so a break leaves it naming the failing view. For example, with
    // iv_choose and iv_delete found but parent_value absent, the exception names parent_value.
    missingId: {
      id = R.id.iv_choose;
      AppCompatImageView ivChoose = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivChoose == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      AppCompatImageView ivDelete = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.parent_value;
      // The cast requires the view with ID parent_value to be a LinearLayout or a subclass.
      // Another type throws ClassCastException instead of the missing-view error.
      LinearLayout parentValue = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (parentValue == null) {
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

      id = R.id.tv_value;
      AppCompatTextView tvValue = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // Builds the holder only after all six views have been found. The root must be a
      // ConstraintLayout for the cast to succeed.
      return new RichViewDateBinding((ConstraintLayout) rootView, ivChoose, ivDelete, parentValue,
          tvAsterisk, tvKey, tvValue);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
