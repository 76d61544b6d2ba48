/*
 * View binding for the privacy-policy dialog layout, keeping nine required child views in public
 * final fields under a ConstraintLayout root. bind fetches each child by ID with
 * ViewFinder.findChildViewById in a fixed order inside a labeled block; the first null result
 * breaks out, and the ID still held in id names the missing view in the thrown
 * NullPointerException. inflate always inflates without attaching and then adds the root to the
 * parent itself when asked.
 */
package com.selroria.myluban.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selroria.iworks.entp.R;

import views.ViewFinder;

public final class FragmentPrivacyPolicyDialogBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAgree;

  @NonNull
  public final AppCompatButton btnDisagree;

  @NonNull
  public final NestedScrollView nsvDesc;

  @NonNull
  public final AppCompatTextView tvAnd;

  @NonNull
  public final AppCompatTextView tvAppName;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvPrivacyPolicy;

  @NonNull
  public final AppCompatTextView tvUserAgreement;

  @NonNull
  public final AppCompatTextView tvWelcome;

  /**
   * Private, so instances come only from bind after every view is found.
   */
  private FragmentPrivacyPolicyDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAgree, @NonNull AppCompatButton btnDisagree,
      @NonNull NestedScrollView nsvDesc, @NonNull AppCompatTextView tvAnd,
      @NonNull AppCompatTextView tvAppName, @NonNull AppCompatTextView tvDesc,
      @NonNull AppCompatTextView tvPrivacyPolicy, @NonNull AppCompatTextView tvUserAgreement,
      @NonNull AppCompatTextView tvWelcome) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnDisagree = btnDisagree;
    this.nsvDesc = nsvDesc;
    this.tvAnd = tvAnd;
    this.tvAppName = tvAppName;
    this.tvDesc = tvDesc;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvUserAgreement = tvUserAgreement;
    this.tvWelcome = tvWelcome;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyPolicyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the returned root is free for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyPolicyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the returned view the layout's own root rather than the
    // parent, so bind searches the right tree; when attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.fragment_privacy_policy_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyPolicyDialogBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID of the lookup
    // that failed.
    int id;
    missingId: {
      // The lookup order fixes which ID is reported: if both tv_and and tv_welcome are missing,
      // the exception names tv_and.
      id = R.id.btn_agree;
      AppCompatButton btnAgree = (AppCompatButton) ViewFinder.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_disagree;
      AppCompatButton btnDisagree = (AppCompatButton) ViewFinder.findChildViewById(rootView, id);
      if (btnDisagree == null) {
        break missingId;
      }

      id = R.id.nsv_desc;
      NestedScrollView nsvDesc = (NestedScrollView) ViewFinder.findChildViewById(rootView, id);
      if (nsvDesc == null) {
        break missingId;
      }

      id = R.id.tv_and;
      AppCompatTextView tvAnd = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (tvAnd == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      AppCompatTextView tvAppName = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      AppCompatTextView tvDesc = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      AppCompatTextView tvPrivacyPolicy = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_user_agreement;
      AppCompatTextView tvUserAgreement = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      id = R.id.tv_welcome;
      AppCompatTextView tvWelcome = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // The root view must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentPrivacyPolicyDialogBinding((ConstraintLayout) rootView, btnAgree,
          btnDisagree, nsvDesc, tvAnd, tvAppName, tvDesc, tvPrivacyPolicy, tvUserAgreement,
          tvWelcome);
    }
    // getResourceName gives the full "package:id/name" form, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
