package com.selroria.mylubancommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.R;

/**
 * 用户协议页 ViewBinding
 */
public final class UserAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView forumTv;

  @NonNull
  public final TextView mailTv;

  @NonNull
  public final TextView siteTv;

  @NonNull
  public final TextView softwareProtocolContent;

  @NonNull
  public final TextView softwareProtocolTitle;

  @NonNull
  public final TopBar topbarSoftware;

  @NonNull
  public final TextView tvCopyright;

  /**
   * All seven children are required. Only bind calls this, after every lookup has succeeded.
   */
  private UserAgreementBinding(@NonNull LinearLayout rootView, @NonNull TextView forumTv,
      @NonNull TextView mailTv, @NonNull TextView siteTv,
      @NonNull TextView softwareProtocolContent, @NonNull TextView softwareProtocolTitle,
      @NonNull TopBar topbarSoftware, @NonNull TextView tvCopyright) {
    this.rootView = rootView;
    this.forumTv = forumTv;
    this.mailTv = mailTv;
    this.siteTv = siteTv;
    this.softwareProtocolContent = softwareProtocolContent;
    this.softwareProtocolTitle = softwareProtocolTitle;
    this.topbarSoftware = topbarSoftware;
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
    // attachToRoot stays false so inflate returns the new view. Otherwise it returns the parent,
    // which bind would then search.
    View root = inflater.inflate(R.layout.activity_user_agreement, parent, false);
    if (attachToParent) {
      // Attaching by hand means parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAgreementBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in field order, and the first null ends the chain. Reordering them changes
    // which id is reported when several are missing.
    missingId: {
      id = R.id.forum_tv;
      TextView forumTv = ViewBindings.findChildViewById(rootView, id);
      if (forumTv == null) {
        break missingId;
      }

      id = R.id.mail_tv;
      TextView mailTv = ViewBindings.findChildViewById(rootView, id);
      if (mailTv == null) {
        break missingId;
      }

      id = R.id.site_tv;
      TextView siteTv = ViewBindings.findChildViewById(rootView, id);
      if (siteTv == null) {
        break missingId;
      }

      id = R.id.software_protocol_content;
      TextView softwareProtocolContent = ViewBindings.findChildViewById(rootView, id);
      if (softwareProtocolContent == null) {
        break missingId;
      }

      id = R.id.software_protocol_title;
      TextView softwareProtocolTitle = ViewBindings.findChildViewById(rootView, id);
      if (softwareProtocolTitle == null) {
        break missingId;
      }

      id = R.id.topbar_software;
      TopBar topbarSoftware = ViewBindings.findChildViewById(rootView, id);
      if (topbarSoftware == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      // The cast requires activity_user_agreement's root to be a LinearLayout; otherwise
      // ClassCastException.
      return new UserAgreementBinding((LinearLayout) rootView, forumTv, mailTv, siteTv,
          softwareProtocolContent, softwareProtocolTitle, topbarSoftware, tvCopyright);
    }
    // getResourceName turns the numeric id into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
