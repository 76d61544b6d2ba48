/*
 * Holds typed references to the views of the activity_choose_org_info layout: a LinearLayout root
 * with an OrgView and a TopBar beneath it. Both inflate overloads end in bind. bind looks each
 * child up by id and throws if either is absent. Otherwise it calls the private constructor, so an
 * instance only exists with both child references non-null.
 */
package com.selroria.mylubancommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.lib_common.widget.TopBar;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.ui.view.OrgView;

/**
 * 组织信息页 ViewBinding
 */
public final class ChooseOrgInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OrgView orgViewChoose;

  @NonNull
  public final TopBar topBarChooseOrgInfo;

  private ChooseOrgInfoBinding(@NonNull LinearLayout rootView,
      @NonNull OrgView orgViewChoose, @NonNull TopBar topBarChooseOrgInfo) {
    this.rootView = rootView;
    this.orgViewChoose = orgViewChoose;
    this.topBarChooseOrgInfo = topBarChooseOrgInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseOrgInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseOrgInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so the root gets layout params from it. Attachment
    // is done by hand below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_choose_org_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseOrgInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the missing
    // view's id. The first absent view, in the order below, is the one reported.
    missingId: {
      id = R.id.org_view_choose;
      OrgView orgViewChoose = ViewBindings.findChildViewById(rootView, id);
      if (orgViewChoose == null) {
        break missingId;
      }

      id = R.id.top_bar_choose_org_info;
      TopBar topBarChooseOrgInfo = ViewBindings.findChildViewById(rootView, id);
      if (topBarChooseOrgInfo == null) {
        break missingId;
      }

      return new ChooseOrgInfoBinding((LinearLayout) rootView, orgViewChoose, topBarChooseOrgInfo);
    }
    // getResourceName gives a name of the form package:id/org_view_choose for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
