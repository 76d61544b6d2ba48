/*
 * Binds a dialog layout with a LinearLayout root, a ProgressBar of the library's ui.view type
 * rather than the platform widget, and TextViews for cancel and content. The inflate overloads
 * build the tree from the layout resource and pass it to bind. bind resolves the three children by
 * ID in order and throws on the first absent one.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selroria.libsecurity.R;
import com.selroria.libsecurity.ui.view.ProgressBar;

import views.ViewFinder;

public final class UploadSecuritygradeDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContent;

  private UploadSecuritygradeDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressbar, @NonNull TextView tvCancel, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.progressbar = progressbar;
    this.tvCancel = tvCancel;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadSecuritygradeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadSecuritygradeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply layout params, and attaching then happens
    // by hand. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.upload_securitygrade_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadSecuritygradeDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it naming the missing view. A tree lacking
      // tv_cancel reports tv_cancel and skips tv_content.
      id = R.id.progressbar;
      ProgressBar progressbar = ViewFinder.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewFinder.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewFinder.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The binding is built only after all three lookups succeed, so none of its fields is null.
      return new UploadSecuritygradeDialogBinding((LinearLayout) rootView, progressbar, tvCancel,
          tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
