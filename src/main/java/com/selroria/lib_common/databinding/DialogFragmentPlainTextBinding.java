/*
 * Wraps the dialog_fragment_plain_text layout in a holder with typed references to a RecyclerView,
 * a hint text view and a divider view. Both inflate overloads funnel into bind, which finds the
 * three children in order and constructs the holder. If any child is absent, bind throws a
 * NullPointerException carrying that view's resource name. The root is a ConstraintLayout.
 */
package com.selroria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selroria.lib_common.R;

public final class DialogFragmentPlainTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final AppCompatTextView tvHint;

  @NonNull
  public final View viewDivider;

  private DialogFragmentPlainTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvContent, @NonNull AppCompatTextView tvHint,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.tvHint = tvHint;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentPlainTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentPlainTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent contribute layout params only. Attachment, when
    // requested, happens explicitly and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_plain_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentPlainTextBinding bind(@NonNull View rootView) {
    int id;
    // Before each check, id is set to the ID about to be resolved. A break therefore reports
    // exactly the first view that could not be found.
    missingId: {
      id = R.id.rv_content;
      RecyclerView rvContent = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      AppCompatTextView tvHint = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.view_divider;
      // No cast is needed because the divider is held as a plain View, so any widget type with
      // this ID is accepted.
      View viewDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root cast requires the layout's top-level element to be a ConstraintLayout, otherwise
      // a ClassCastException is thrown.
      return new DialogFragmentPlainTextBinding((ConstraintLayout) rootView, rvContent, tvHint,
          viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
