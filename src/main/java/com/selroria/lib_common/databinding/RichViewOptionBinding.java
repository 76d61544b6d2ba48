/*
 * Holds typed references to the rich_view_option layout: two image views, a LinearLayout, three
 * text views and the ConstraintLayout root, with no editable field. The inflate overloads inflate
 * that layout, optionally add it to a parent, and always finish in bind. bind fetches the six
 * children in the order iv_choose, iv_delete, parent_value, tv_asterisk, tv_key, tv_value. It
 * constructs the binding only after all six lookups succeed, so a binding always has every view.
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

public final class RichViewOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Image view under id iv_choose. ivDelete below is a second image view under iv_delete.
   */
  @NonNull
  public final AppCompatImageView ivChoose;

  @NonNull
  public final AppCompatImageView ivDelete;

  /**
   * A LinearLayout under id parent_value, kept as a plain LinearLayout rather than a text view.
   */
  @NonNull
  public final LinearLayout parentValue;

  @NonNull
  public final AppCompatTextView tvAsterisk;

  @NonNull
  public final AppCompatTextView tvKey;

  @NonNull
  public final AppCompatTextView tvValue;

  /**
   * Private constructor, reached only from bind after all six lookups have succeeded.
   */
  private RichViewOptionBinding(@NonNull ConstraintLayout rootView,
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
  public static RichViewOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must place the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RichViewOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only shapes the layout params. The add happens in
    // the next step.
    View root = inflater.inflate(R.layout.rich_view_option, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RichViewOptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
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
      // The cast throws ClassCastException if the view under parent_value is not a LinearLayout.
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

      // Needs a ConstraintLayout root. A different root type makes this cast throw
      // ClassCastException.
      return new RichViewOptionBinding((ConstraintLayout) rootView, ivChoose, ivDelete, parentValue,
          tvAsterisk, tvKey, tvValue);
    }
    // For example, if iv_choose and tv_key are both missing, the first lookup breaks out, so the
    // message names only iv_choose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
