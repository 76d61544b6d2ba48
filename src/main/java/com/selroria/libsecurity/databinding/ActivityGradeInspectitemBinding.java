/*
 * Inflates the activity_grade_inspectitem layout and binds its LinearLayout root and 23 child
 * views to final fields. These include an editable text field, an attachment view, two recycler
 * views and many text views. Control runs from an inflate overload, or from a direct call with an
 * existing view, into bind, which resolves every id in a fixed order before calling the private
 * constructor. The lookups share one id variable inside a labeled block. The first failed lookup
 * breaks out with that variable still set, and the code after the block throws a
 * NullPointerException naming that resource, so a returned binding never lacks a view.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;
import com.selroria.mylubancommon.ui.view.ClearEditText;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;

import views.ViewFinder;

public final class ActivityGradeInspectitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so the layout may use any view class for error_view without changing
   * this binding.
   */
  @NonNull
  public final View errorView;

  @NonNull
  public final ClearEditText etInspectContent;

  @NonNull
  public final ImageView ivHintRule;

  @NonNull
  public final LBAttachmentView lbavItem;

  @NonNull
  public final LinearLayout llytContent;

  @NonNull
  public final LinearLayout llytFirstItem;

  @NonNull
  public final LinearLayout llytSecondItem;

  @NonNull
  public final RecyclerView rvGeneralItem;

  @NonNull
  public final RecyclerView rvGuaranteeItem;

  @NonNull
  public final TopBar topbar;

  @NonNull
  public final TextView tvActualscore;

  @NonNull
  public final TextView tvCheckscore;

  @NonNull
  public final TextView tvDeductscore;

  @NonNull
  public final TextView tvFirstItem;

  @NonNull
  public final TextView tvGeneralItemScore;

  @NonNull
  public final TextView tvGradeSheetName;

  @NonNull
  public final TextView tvGuaranteeItemScore;

  @NonNull
  public final TextView tvHintRule;

  @NonNull
  public final TextView tvInspectContentTextLimit;

  @NonNull
  public final TextView tvSecondItem;

  @NonNull
  public final TextView tvShouldscore;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final View viewFirstDivider;

  /**
   * Only stores its arguments, whose order must match the call at the end of bind. Neighbouring
   * parameters of the same type, such as the many TextViews, could be swapped there without any
   * compile error.
   */
  private ActivityGradeInspectitemBinding(@NonNull LinearLayout rootView, @NonNull View errorView,
      @NonNull ClearEditText etInspectContent, @NonNull ImageView ivHintRule,
      @NonNull LBAttachmentView lbavItem, @NonNull LinearLayout llytContent,
      @NonNull LinearLayout llytFirstItem, @NonNull LinearLayout llytSecondItem,
      @NonNull RecyclerView rvGeneralItem, @NonNull RecyclerView rvGuaranteeItem,
      @NonNull TopBar topbar, @NonNull TextView tvActualscore, @NonNull TextView tvCheckscore,
      @NonNull TextView tvDeductscore, @NonNull TextView tvFirstItem,
      @NonNull TextView tvGeneralItemScore, @NonNull TextView tvGradeSheetName,
      @NonNull TextView tvGuaranteeItemScore, @NonNull TextView tvHintRule,
      @NonNull TextView tvInspectContentTextLimit, @NonNull TextView tvSecondItem,
      @NonNull TextView tvShouldscore, @NonNull TextView tvSubmit, @NonNull View viewFirstDivider) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.etInspectContent = etInspectContent;
    this.ivHintRule = ivHintRule;
    this.lbavItem = lbavItem;
    this.llytContent = llytContent;
    this.llytFirstItem = llytFirstItem;
    this.llytSecondItem = llytSecondItem;
    this.rvGeneralItem = rvGeneralItem;
    this.rvGuaranteeItem = rvGuaranteeItem;
    this.topbar = topbar;
    this.tvActualscore = tvActualscore;
    this.tvCheckscore = tvCheckscore;
    this.tvDeductscore = tvDeductscore;
    this.tvFirstItem = tvFirstItem;
    this.tvGeneralItemScore = tvGeneralItemScore;
    this.tvGradeSheetName = tvGradeSheetName;
    this.tvGuaranteeItemScore = tvGuaranteeItemScore;
    this.tvHintRule = tvHintRule;
    this.tvInspectContentTextLimit = tvInspectContentTextLimit;
    this.tvSecondItem = tvSecondItem;
    this.tvShouldscore = tvShouldscore;
    this.tvSubmit = tvSubmit;
    this.viewFirstDivider = viewFirstDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view bind received, so after inflate with attachToParent true this root is
    // already a child of parent.
    return rootView;
  }

  @NonNull
  public static ActivityGradeInspectitemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params from a container and is left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGradeInspectitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the returned view is the layout root that bind casts.
    // When attachToParent is true the root is added to parent by hand, and parent then must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_grade_inspectitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGradeInspectitemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id first, then looks up, then breaks on null, so id always matches the view
    // being checked.
    missingId: {
      id = R.id.error_view;
      View errorView = ViewFinder.find(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.et_inspect_content;
      ClearEditText etInspectContent = ViewFinder.find(rootView, id);
      if (etInspectContent == null) {
        break missingId;
      }

      id = R.id.iv_hint_rule;
      ImageView ivHintRule = ViewFinder.find(rootView, id);
      if (ivHintRule == null) {
        break missingId;
      }

      id = R.id.lbav_item;
      LBAttachmentView lbavItem = ViewFinder.find(rootView, id);
      if (lbavItem == null) {
        break missingId;
      }

      // The lookup order matches the constructor parameter order, and that order decides which id
      // is reported when several are missing.
      id = R.id.llyt_content;
      LinearLayout llytContent = ViewFinder.find(rootView, id);
      if (llytContent == null) {
        break missingId;
      }

      id = R.id.llyt_first_item;
      LinearLayout llytFirstItem = ViewFinder.find(rootView, id);
      if (llytFirstItem == null) {
        break missingId;
      }

      id = R.id.llyt_second_item;
      LinearLayout llytSecondItem = ViewFinder.find(rootView, id);
      if (llytSecondItem == null) {
        break missingId;
      }

      id = R.id.rv_general_item;
      RecyclerView rvGeneralItem = ViewFinder.find(rootView, id);
      if (rvGeneralItem == null) {
        break missingId;
      }

      id = R.id.rv_guarantee_item;
      RecyclerView rvGuaranteeItem = ViewFinder.find(rootView, id);
      if (rvGuaranteeItem == null) {
        break missingId;
      }

      id = R.id.topbar;
      TopBar topbar = ViewFinder.find(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // Example: if the layout lacked both tv_actualscore and tv_submit, this lookup breaks first,
      // the message names tv_actualscore, and nothing after it is looked up.
      id = R.id.tv_actualscore;
      TextView tvActualscore = ViewFinder.find(rootView, id);
      if (tvActualscore == null) {
        break missingId;
      }

      id = R.id.tv_checkscore;
      TextView tvCheckscore = ViewFinder.find(rootView, id);
      if (tvCheckscore == null) {
        break missingId;
      }

      id = R.id.tv_deductscore;
      TextView tvDeductscore = ViewFinder.find(rootView, id);
      if (tvDeductscore == null) {
        break missingId;
      }

      id = R.id.tv_first_item;
      TextView tvFirstItem = ViewFinder.find(rootView, id);
      if (tvFirstItem == null) {
        break missingId;
      }

      id = R.id.tv_general_item_score;
      TextView tvGeneralItemScore = ViewFinder.find(rootView, id);
      if (tvGeneralItemScore == null) {
        break missingId;
      }

      id = R.id.tv_grade_sheet_name;
      TextView tvGradeSheetName = ViewFinder.find(rootView, id);
      if (tvGradeSheetName == null) {
        break missingId;
      }

      id = R.id.tv_guarantee_item_score;
      TextView tvGuaranteeItemScore = ViewFinder.find(rootView, id);
      if (tvGuaranteeItemScore == null) {
        break missingId;
      }

      id = R.id.tv_hint_rule;
      TextView tvHintRule = ViewFinder.find(rootView, id);
      if (tvHintRule == null) {
        break missingId;
      }

      id = R.id.tv_inspect_content_text_limit;
      TextView tvInspectContentTextLimit = ViewFinder.find(rootView, id);
      if (tvInspectContentTextLimit == null) {
        break missingId;
      }

      id = R.id.tv_second_item;
      TextView tvSecondItem = ViewFinder.find(rootView, id);
      if (tvSecondItem == null) {
        break missingId;
      }

      id = R.id.tv_shouldscore;
      TextView tvShouldscore = ViewFinder.find(rootView, id);
      if (tvShouldscore == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewFinder.find(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // Last lookup; getting past it means every field is non-null, so the return below can run.
      id = R.id.view_first_divider;
      View viewFirstDivider = ViewFinder.find(rootView, id);
      if (viewFirstDivider == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; a different root type throws
      // ClassCastException here even though all ids were found.
      return new ActivityGradeInspectitemBinding((LinearLayout) rootView, errorView, etInspectContent,
          ivHintRule, lbavItem, llytContent, llytFirstItem, llytSecondItem, rvGeneralItem,
          rvGuaranteeItem, topbar, tvActualscore, tvCheckscore, tvDeductscore, tvFirstItem,
          tvGeneralItemScore, tvGradeSheetName, tvGuaranteeItemScore, tvHintRule,
          tvInspectContentTextLimit, tvSecondItem, tvShouldscore, tvSubmit, viewFirstDivider);
    }
    // getResourceName turns the numeric id into its readable resource name, so the message tells
    // which entry the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so each failure names exactly one id, the first missing in
    // lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
