/*
 * Gives typed access to the six child views of the activity_user_agreement layout: a TopBar and
 * five TextViews, all under a LinearLayout root. inflate inflates the layout and calls bind. bind
 * looks each child up through ViewFinder.findChildViewById in the order the fields are declared,
 * casts it, and throws a NullPointerException at the first one absent. Only when all six are found
 * does it call the private constructor, so no public field of an instance is ever null.
 */
package com.selroria.mylubancommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.R;

import views.ViewFinder;

/**
 * Plain view binding for activity_user_agreement, with no binding expressions.
 */
public final class UserAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopBar topbarSoftware;

  @NonNull
  public final TextView softwareProtocolContent;

  @NonNull
  public final TextView siteTv;

  @NonNull
  public final TextView mailTv;

  @NonNull
  public final TextView forumTv;

  @NonNull
  public final TextView tvCopyright;

  /**
   * Stores the root and six children exactly as bind found them; being private, it is reachable
   * only through bind.
   */
  private UserAgreementBinding(@NonNull LinearLayout rootView, @NonNull TopBar topbarSoftware, @NonNull TextView softwareProtocolContent, @NonNull TextView siteTv, @NonNull TextView mailTv, @NonNull TextView forumTv, @NonNull TextView tvCopyright) {
    this.rootView = rootView;
    this.topbarSoftware = topbarSoftware;
    this.softwareProtocolContent = softwareProtocolContent;
    this.siteTv = siteTv;
    this.mailTv = mailTv;
    this.forumTv = forumTv;
    this.tvCopyright = tvCopyright;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params to the root without the inflater attaching it. A true
    // attachToParent then adds the root here and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_user_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAgreementBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups share one labelled block. For example, if site_tv and mail_tv are both
    // missing, the break after site_tv leaves id at R.id.site_tv, and that name alone appears in
    // the message.
    missingId: {
      id = R.id.topbar_software;
      TopBar topbarSoftware = (TopBar) ViewFinder.findChildViewById(rootView, id);
      if (topbarSoftware == null) {
        break missingId;
      }

      id = R.id.software_protocol_content;
      TextView softwareProtocolContent = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (softwareProtocolContent == null) {
        break missingId;
      }

      id = R.id.site_tv;
      TextView siteTv = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (siteTv == null) {
        break missingId;
      }

      id = R.id.mail_tv;
      TextView mailTv = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (mailTv == null) {
        break missingId;
      }

      id = R.id.forum_tv;
      TextView forumTv = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (forumTv == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      TextView tvCopyright = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout.
      return new UserAgreementBinding((LinearLayout) rootView, topbarSoftware, softwareProtocolContent, siteTv, mailTv, forumTv, tvCopyright);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
