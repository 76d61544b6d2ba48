/*
 * Gives typed access to the two AttachmentView children of footer_person_other_info, one for a
 * certificate and one for a file, under a LinearLayout root. inflate builds the tree and calls
 * bind. bind requires both children and otherwise throws with the missing id's resource name.
 */
package com.selroria.lib_person.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.lib_person.R;
import com.selroria.lib_person.ui.view.AttachmentView;

public final class FooterPersonOtherInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AttachmentView attachmentCertificate;

  @NonNull
  public final AttachmentView attachmentFile;

  private FooterPersonOtherInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AttachmentView attachmentCertificate, @NonNull AttachmentView attachmentFile) {
    this.rootView = rootView;
    this.attachmentCertificate = attachmentCertificate;
    this.attachmentFile = attachmentFile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterPersonOtherInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterPersonOtherInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here, and attaching is done by addView. So
    // attachToParent true with a null parent fails at the addView call.
    View root = inflater.inflate(R.layout.footer_person_other_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterPersonOtherInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // The lookup order fixes which id is reported: if both children are absent, the message names
    // attachment_certificate, because the first failure breaks out.
    missingId: {
      id = R.id.attachment_certificate;
      AttachmentView attachmentCertificate = ViewBindings.findChildViewById(rootView, id);
      if (attachmentCertificate == null) {
        break missingId;
      }

      id = R.id.attachment_file;
      AttachmentView attachmentFile = ViewBindings.findChildViewById(rootView, id);
      if (attachmentFile == null) {
        break missingId;
      }

      // The root passed in must be a LinearLayout for this cast to succeed.
      return new FooterPersonOtherInfoBinding((LinearLayout) rootView, attachmentCertificate,
          attachmentFile);
    }
    // id still holds the value from the failed lookup, so the message names exactly that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
