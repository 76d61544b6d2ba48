/*
 * Wraps the header_attachment layout in a holder exposing an add icon, an asterisk, a limit label
 * and a title as typed fields. inflate creates the tree unattached, adds it to the parent only
 * when asked, and delegates to bind. bind resolves the four children in declaration order; the
 * first one missing stops the process with a NullPointerException naming its resource ID. The
 * resulting holder keeps the ConstraintLayout root for getRoot.
 */
package com.selroria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selroria.lib_common.R;

public final class HeaderAttachmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivAdd;

  @NonNull
  public final AppCompatTextView tvAsterisk;

  @NonNull
  public final AppCompatTextView tvLimit;

  @NonNull
  public final AppCompatTextView tvTitle;

  private HeaderAttachmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivAdd, @NonNull AppCompatTextView tvAsterisk,
      @NonNull AppCompatTextView tvLimit, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.tvAsterisk = tvAsterisk;
    this.tvLimit = tvLimit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view passed to bind, typed as ConstraintLayout, which is what callers add to a
    // container or use as content.
    return rootView;
  }

  @NonNull
  public static HeaderAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so this call never adds the view. The branch below does that, and
    // it requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.header_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderAttachmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order iv_add, tv_asterisk, tv_limit, tv_title. For example, if only
    // tv_limit is absent, id still holds tv_limit when the block exits, and the message names it.
    missingId: {
      id = R.id.iv_add;
      AppCompatImageView ivAdd = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.tv_asterisk;
      // tv_asterisk is looked up under the root given here. The same ID appearing in another
      // layout does not affect this search.
      AppCompatTextView tvAsterisk = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvAsterisk == null) {
        break missingId;
      }

      id = R.id.tv_limit;
      AppCompatTextView tvLimit = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvLimit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All four lookups have succeeded by this point. The root cast fails with ClassCastException
      // only if the layout's root type differs.
      return new HeaderAttachmentBinding((ConstraintLayout) rootView, ivAdd, tvAsterisk, tvLimit,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
