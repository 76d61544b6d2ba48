/*
 * Binds the header_person_base_info layout: an avatar image, a second shapeable image used as its
 * delete control, an upload label and a plain View with id view, all under a ConstraintLayout.
 * Callers either inflate a new tree or bind an existing one. bind checks the four ids in a fixed
 * order and either returns the filled object or throws, naming the first id not found.
 */
package com.selroria.lib_person.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.selroria.lib_person.R;

public final class HeaderPersonBaseInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ShapeableImageView ivAvatarDelete;

  @NonNull
  public final AppCompatTextView tvUploadAvatar;

  /**
   * Typed only as View, so callers need a cast for any subtype-specific method.
   */
  @NonNull
  public final View view;

  private HeaderPersonBaseInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivAvatar, @NonNull ShapeableImageView ivAvatarDelete,
      @NonNull AppCompatTextView tvUploadAvatar, @NonNull View view) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivAvatarDelete = ivAvatarDelete;
    this.tvUploadAvatar = tvUploadAvatar;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderPersonBaseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderPersonBaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches through addView, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.header_person_base_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderPersonBaseInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_avatar_delete;
      ShapeableImageView ivAvatarDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarDelete == null) {
        break missingId;
      }

      id = R.id.tv_upload_avatar;
      AppCompatTextView tvUploadAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadAvatar == null) {
        break missingId;
      }

      // This lookup accepts any view class under this id; only the id's absence makes bind fail.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new HeaderPersonBaseInfoBinding((ConstraintLayout) rootView, ivAvatar, ivAvatarDelete,
          tvUploadAvatar, view);
    }
    // Reached only through a break, with id holding the failed lookup; for example, a missing
    // upload label reports tv_upload_avatar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
