/*
 * Holds typed references to the rich_view_toggle layout: a LinearLayout, four text views (two of
 * them value labels, tvValue1 and tvValue2) and the ConstraintLayout root. No editable field is
 * bound. The inflate overloads inflate this layout and pass it to bind. bind checks the children
 * in the order parent_value, tv_asterisk, tv_key, tv_value1, tv_value2. It builds the object only
 * when none of the five is missing, and otherwise throws.
 */
package com.selroria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selroria.lib_common.R;

public final class RichViewToggleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A LinearLayout found under id parent_value.
   */
  @NonNull
  public final LinearLayout parentValue;

  @NonNull
  public final AppCompatTextView tvAsterisk;

  @NonNull
  public final AppCompatTextView tvKey;

  /**
   * tvValue1 and tvValue2 are two distinct text views under ids tv_value1 and tv_value2, and both
   * must exist for bind to succeed.
   */
  @NonNull
  public final AppCompatTextView tvValue1;

  @NonNull
  public final AppCompatTextView tvValue2;

  /**
   * Private constructor, called only by bind once all five children have been found.
   */
  private RichViewToggleBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout parentValue, @NonNull AppCompatTextView tvAsterisk,
      @NonNull AppCompatTextView tvKey, @NonNull AppCompatTextView tvValue1,
      @NonNull AppCompatTextView tvValue2) {
    this.rootView = rootView;
    this.parentValue = parentValue;
    this.tvAsterisk = tvAsterisk;
    this.tvKey = tvKey;
    this.tvValue1 = tvValue1;
    this.tvValue2 = tvValue2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RichViewToggleBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RichViewToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout's own root, whatever
    // attachToParent says.
    View root = inflater.inflate(R.layout.rich_view_toggle, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RichViewToggleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.parent_value;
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

      id = R.id.tv_value1;
      AppCompatTextView tvValue1 = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvValue1 == null) {
        break missingId;
      }

      // tv_value2 is checked last. If only it is missing, the four views found so far are dropped
      // and the error names tv_value2.
      id = R.id.tv_value2;
      AppCompatTextView tvValue2 = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvValue2 == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a ConstraintLayout.
      return new RichViewToggleBinding((ConstraintLayout) rootView, parentValue, tvAsterisk, tvKey,
          tvValue1, tvValue2);
    }
    // Names the first absent id, for example tv_value1 when that view is missing, even if
    // tv_value2 is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
