/*
 * Holds typed references to the views of footer_person_base_info: front and back ID card images, a
 * delete icon for each, and a key label, all under a ConstraintLayout root. Both inflate overloads
 * build the view tree and pass it to bind. bind looks up each child by id in a fixed order and
 * builds the object only when all five are found; otherwise it throws, naming the first id it
 * could not find. getRoot returns the same ConstraintLayout the lookups ran against.
 */
package com.selroria.lib_person.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.selroria.lib_person.R;

public final class FooterPersonBaseInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivIdCardBack;

  @NonNull
  public final AppCompatImageView ivIdCardBackDelete;

  @NonNull
  public final ShapeableImageView ivIdCardFront;

  @NonNull
  public final AppCompatImageView ivIdCardFrontDelete;

  @NonNull
  public final AppCompatTextView tvIdCardKey;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private FooterPersonBaseInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivIdCardBack, @NonNull AppCompatImageView ivIdCardBackDelete,
      @NonNull ShapeableImageView ivIdCardFront, @NonNull AppCompatImageView ivIdCardFrontDelete,
      @NonNull AppCompatTextView tvIdCardKey) {
    this.rootView = rootView;
    this.ivIdCardBack = ivIdCardBack;
    this.ivIdCardBackDelete = ivIdCardBackDelete;
    this.ivIdCardFront = ivIdCardFront;
    this.ivIdCardFrontDelete = ivIdCardFrontDelete;
    this.tvIdCardKey = tvIdCardKey;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterPersonBaseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout inflates without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterPersonBaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The parent only supplies layout params
    // here, and addView below does the adding, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.footer_person_base_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterPersonBaseInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path. Control can only
    // leave it by break, because its last step returns.
    missingId: {
      id = R.id.iv_id_card_back;
      ShapeableImageView ivIdCardBack = ViewBindings.findChildViewById(rootView, id);
      if (ivIdCardBack == null) {
        break missingId;
      }

      id = R.id.iv_id_card_back_delete;
      AppCompatImageView ivIdCardBackDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivIdCardBackDelete == null) {
        break missingId;
      }

      id = R.id.iv_id_card_front;
      ShapeableImageView ivIdCardFront = ViewBindings.findChildViewById(rootView, id);
      if (ivIdCardFront == null) {
        break missingId;
      }

      id = R.id.iv_id_card_front_delete;
      AppCompatImageView ivIdCardFrontDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivIdCardFrontDelete == null) {
        break missingId;
      }

      id = R.id.tv_id_card_key;
      AppCompatTextView tvIdCardKey = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardKey == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FooterPersonBaseInfoBinding((ConstraintLayout) rootView, ivIdCardBack,
          ivIdCardBackDelete, ivIdCardFront, ivIdCardFrontDelete, tvIdCardKey);
    }
    // getResourceName turns the int id into its full resource name for the message. For example,
    // if the first two lookups succeed and the third fails, id still holds R.id.iv_id_card_front,
    // so that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
