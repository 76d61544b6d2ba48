/*
 * Provides typed access to the activity_privacy_policy layout, a LinearLayout root holding a
 * TopBar and a BaseWebView. The inflate overloads inflate that layout and call bind. bind finds
 * each child through ViewFinder.findChildViewById, casts it, and returns a binding only when both
 * are present.
 */
package com.selroria.mylubancommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_basic.widget.BaseWebView;
import com.selroria.mylubancommon.R;

import views.ViewFinder;

/**
 * Plain view binding for activity_privacy_policy, with no binding expressions.
 */
public final class PrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopBar topbarPrivacyPolicy;

  @NonNull
  public final BaseWebView wvPrivacyPolicy;

  private PrivacyPolicyBinding(@NonNull LinearLayout rootView, @NonNull TopBar topbarPrivacyPolicy,
      @NonNull BaseWebView wvPrivacyPolicy) {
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
    // parent is given to the inflater only for layout params. When attachToParent is true the root
    // is added here, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPolicyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.topbar_privacy_policy;
      // ViewFinder's result is cast explicitly to TopBar. A view of another type with this id
      // would fail with ClassCastException rather than reach the null check.
      TopBar topbarPrivacyPolicy = (TopBar) ViewFinder.findChildViewById(rootView, id);
      if (topbarPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.wv_privacy_policy;
      BaseWebView wvPrivacyPolicy = (BaseWebView) ViewFinder.findChildViewById(rootView, id);
      if (wvPrivacyPolicy == null) {
        break missingId;
      }

      return new PrivacyPolicyBinding((LinearLayout) rootView, topbarPrivacyPolicy, wvPrivacyPolicy);
    }
    // id is the one whose lookup came back null, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
