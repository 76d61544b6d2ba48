package com.selroria.mylubancommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.ui.view.MylubanWebView;

/**
 * 隐私政策页 ViewBinding
 */
public final class PrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopBar topbarPrivacyPolicy;

  @NonNull
  public final MylubanWebView wvPrivacyPolicy;

  private PrivacyPolicyBinding(@NonNull LinearLayout rootView,
      @NonNull TopBar topbarPrivacyPolicy, @NonNull MylubanWebView wvPrivacyPolicy) {
    this.rootView = rootView;
    this.topbarPrivacyPolicy = topbarPrivacyPolicy;
    this.wvPrivacyPolicy = wvPrivacyPolicy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the page root, with layout params taken from
    // parent.
    View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPolicyBinding bind(@NonNull View rootView) {
    int id;
    // The top bar is checked before the web view; id names whichever is missing first.
    missingId: {
      id = R.id.topbar_privacy_policy;
      TopBar topbarPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (topbarPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.wv_privacy_policy;
      MylubanWebView wvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (wvPrivacyPolicy == null) {
        break missingId;
      }

      // Requires a LinearLayout root and both children present.
      return new PrivacyPolicyBinding((LinearLayout) rootView, topbarPrivacyPolicy,
          wvPrivacyPolicy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
