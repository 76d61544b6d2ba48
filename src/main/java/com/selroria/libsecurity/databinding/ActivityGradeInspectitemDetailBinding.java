/*
 * Builds a typed holder for the views of the activity_grade_inspectitem_detail layout: inflate
 * creates the layout, and bind looks up its 23 child views by id and passes them to the private
 * constructor. The views are looked up in a fixed order, and the first one that is missing stops
 * binding with a NullPointerException naming its resource id, so a holder is never half-filled.
 * Once built, the holder only keeps references: getRoot returns the LinearLayout the views were
 * found in, and the public fields give callers direct access to each child view.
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
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;

import views.ViewFinder;

public final class ActivityGradeInspectitemDetailBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it, so the layout's top-level
   * element must be a LinearLayout or bind fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View dividerLbav;

  /**
   * Kept as a plain View, so bind does no cast for it and any view type with the error_view id is
   * accepted.
   */
  @NonNull
  public final View errorView;

  @NonNull
  public final ImageView ivHintRule;

  /**
   * Cast from the lookup result in bind; a view with the lbav_item id of another type causes a
   * ClassCastException there, not the missing-view exception.
   */
  @NonNull
  public final LBAttachmentView lbavItem;

  @NonNull
  public final LinearLayout llytContent;

  @NonNull
  public final LinearLayout llytFirstItem;

  @NonNull
  public final LinearLayout llytInspectContent;

  @NonNull
  public final LinearLayout llytSecondItem;

  /**
   * rvGeneralItem and rvGuaranteeItem are separate lists in the same layout; this holder only
   * stores them and sets no adapter or layout manager.
   */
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
  public final TextView tvInspectContent;

  @NonNull
  public final TextView tvSecondItem;

  @NonNull
  public final TextView tvShouldscore;

  @NonNull
  public final View viewFirstDivider;

  /**
   * Private, so bind is the only way to get an instance; it receives views already checked for
   * null and does no lookups itself.
   */
  private ActivityGradeInspectitemDetailBinding(@NonNull LinearLayout rootView,
      @NonNull View dividerLbav, @NonNull View errorView, @NonNull ImageView ivHintRule,
      @NonNull LBAttachmentView lbavItem, @NonNull LinearLayout llytContent,
      @NonNull LinearLayout llytFirstItem, @NonNull LinearLayout llytInspectContent,
      @NonNull LinearLayout llytSecondItem, @NonNull RecyclerView rvGeneralItem,
      @NonNull RecyclerView rvGuaranteeItem, @NonNull TopBar topbar,
      @NonNull TextView tvActualscore, @NonNull TextView tvCheckscore,
      @NonNull TextView tvDeductscore, @NonNull TextView tvFirstItem,
      @NonNull TextView tvGeneralItemScore, @NonNull TextView tvGradeSheetName,
      @NonNull TextView tvGuaranteeItemScore, @NonNull TextView tvHintRule,
      @NonNull TextView tvInspectContent, @NonNull TextView tvSecondItem,
      @NonNull TextView tvShouldscore, @NonNull View viewFirstDivider) {
    this.rootView = rootView;
    this.dividerLbav = dividerLbav;
    this.errorView = errorView;
    this.ivHintRule = ivHintRule;
    this.lbavItem = lbavItem;
    this.llytContent = llytContent;
    this.llytFirstItem = llytFirstItem;
    this.llytInspectContent = llytInspectContent;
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
    this.tvInspectContent = tvInspectContent;
    this.tvSecondItem = tvSecondItem;
    this.tvShouldscore = tvShouldscore;
    this.viewFirstDivider = viewFirstDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has no container to build layout params from, so the root's
   * layout_ attributes are not applied until someone adds it to a parent.
   */
  @NonNull
  public static ActivityGradeInspectitemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGradeInspectitemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still supplies
    // layout params for the root; attaching is done just below instead.
    View root = inflater.inflate(R.layout.activity_grade_inspectitem_detail, parent, false);
    // A true attachToParent requires a non-null parent, since parent.addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Can throw if the inflated layout lacks any required id, so a layout change shows up here on
    // the first inflate.
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout, for example one created by a framework;
   * returns a new holder each call and never returns null.
   */
  @NonNull
  public static ActivityGradeInspectitemDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step sets id before its lookup, so when a break leaves the block, id still holds the id
    // that was not found.
    missingId: {
      id = R.id.divider_lbav;
      View dividerLbav = ViewFinder.findViewById(rootView, id);
      if (dividerLbav == null) {
        break missingId;
      }

      id = R.id.error_view;
      View errorView = ViewFinder.findViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.iv_hint_rule;
      // The cast runs before the null check; a null result passes through the cast and is then
      // caught by the check.
      ImageView ivHintRule = (ImageView) ViewFinder.findViewById(rootView, id);
      if (ivHintRule == null) {
        break missingId;
      }

      id = R.id.lbav_item;
      LBAttachmentView lbavItem = (LBAttachmentView) ViewFinder.findViewById(rootView, id);
      if (lbavItem == null) {
        break missingId;
      }

      id = R.id.llyt_content;
      LinearLayout llytContent = (LinearLayout) ViewFinder.findViewById(rootView, id);
      if (llytContent == null) {
        break missingId;
      }

      id = R.id.llyt_first_item;
      LinearLayout llytFirstItem = (LinearLayout) ViewFinder.findViewById(rootView, id);
      if (llytFirstItem == null) {
        break missingId;
      }

      id = R.id.llyt_inspect_content;
      LinearLayout llytInspectContent = (LinearLayout) ViewFinder.findViewById(rootView, id);
      if (llytInspectContent == null) {
        break missingId;
      }

      id = R.id.llyt_second_item;
      LinearLayout llytSecondItem = (LinearLayout) ViewFinder.findViewById(rootView, id);
      if (llytSecondItem == null) {
        break missingId;
      }

      id = R.id.rv_general_item;
      RecyclerView rvGeneralItem = (RecyclerView) ViewFinder.findViewById(rootView, id);
      if (rvGeneralItem == null) {
        break missingId;
      }

      id = R.id.rv_guarantee_item;
      RecyclerView rvGuaranteeItem = (RecyclerView) ViewFinder.findViewById(rootView, id);
      if (rvGuaranteeItem == null) {
        break missingId;
      }

      id = R.id.topbar;
      TopBar topbar = (TopBar) ViewFinder.findViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.tv_actualscore;
      TextView tvActualscore = (TextView) ViewFinder.findViewById(rootView, id);
      if (tvActualscore == null) {
        break missingId;
      }

      id = R.id.tv_checkscore;
      TextView tvCheckscore = (TextView) ViewFinder.findViewById(rootView, id);
      if (tvCheckscore == null) {
        break missingId;
      }

      id = R.id.tv_deductscore;
      TextView tvDeductscore = (TextView) ViewFinder.findViewById(rootView, id);
      if (tvDeductscore == null) {
        break missingId;
      }

      id = R.id.tv_first_item;
      TextView tvFirstItem = (TextView) ViewFinder.findViewById(rootView, id);
      if (tvFirstItem == null) {
        break missingId;
      }

      id = R.id.tv_general_item_score;
      TextView tvGeneralItemScore = (TextView) ViewFinder.findViewById(rootView, id);
      if (tvGeneralItemScore == null) {
        break missingId;
      }

      id = R.id.tv_grade_sheet_name;
      TextView tvGradeSheetName = (TextView) ViewFinder.findViewById(rootView, id);
      if (tvGradeSheetName == null) {
        break missingId;
      }

      id = R.id.tv_guarantee_item_score;
      TextView tvGuaranteeItemScore = (TextView) ViewFinder.findViewById(rootView, id);
      if (tvGuaranteeItemScore == null) {
        break missingId;
      }

      id = R.id.tv_hint_rule;
      TextView tvHintRule = (TextView) ViewFinder.findViewById(rootView, id);
      if (tvHintRule == null) {
        break missingId;
      }

      id = R.id.tv_inspect_content;
      TextView tvInspectContent = (TextView) ViewFinder.findViewById(rootView, id);
      if (tvInspectContent == null) {
        break missingId;
      }

      id = R.id.tv_second_item;
      TextView tvSecondItem = (TextView) ViewFinder.findViewById(rootView, id);
      if (tvSecondItem == null) {
        break missingId;
      }

      id = R.id.tv_shouldscore;
      TextView tvShouldscore = (TextView) ViewFinder.findViewById(rootView, id);
      if (tvShouldscore == null) {
        break missingId;
      }

      id = R.id.view_first_divider;
      View viewFirstDivider = ViewFinder.findViewById(rootView, id);
      if (viewFirstDivider == null) {
        break missingId;
      }

      // Reached only when all 23 lookups returned non-null; the root cast comes last, so a wrong
      // root type is reported only after every child was found.
      return new ActivityGradeInspectitemDetailBinding((LinearLayout) rootView, dividerLbav,
          errorView, ivHintRule, lbavItem, llytContent, llytFirstItem, llytInspectContent,
          llytSecondItem, rvGeneralItem, rvGuaranteeItem, topbar, tvActualscore, tvCheckscore,
          tvDeductscore, tvFirstItem, tvGeneralItemScore, tvGradeSheetName, tvGuaranteeItemScore,
          tvHintRule, tvInspectContent, tvSecondItem, tvShouldscore, viewFirstDivider);
    }
    // For example, if tv_checkscore is missing, the twelve lookups before it succeeded, id still
    // holds R.id.tv_checkscore, and the lookups after it never ran, so the message names only that
    // first gap.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the NonNull promise of bind and of the fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
