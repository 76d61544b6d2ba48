/*
 * Binds the activity_reformform_detail layout to typed, final references so callers can reach its
 * sixteen child views and its LinearLayout root without repeated lookups. Either inflate overload
 * builds the view tree and passes it to bind. bind can also be called directly on a tree inflated
 * elsewhere. bind resolves each required id under the root in the order written, then hands the
 * complete set to the private constructor. A binding is either fully populated or never built,
 * because a missing view throws before construction, and no field can change afterwards.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cjj.MaterialRefreshLayout;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libco.ui.view.ProcessRecyclerView;
import com.selroria.libsecurity.R;

import views.ViewFinder;

public final class ActivityReformformDetailBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which narrows the ViewBinding return type from View
   * to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so any widget type under error_view satisfies bind without a cast.
   */
  @NonNull
  public final View errorView;

  @NonNull
  public final LinearLayout llytParent;

  @NonNull
  public final LinearLayout llytProcessNode;

  @NonNull
  public final LinearLayout llytReformDetailOperate;

  @NonNull
  public final LinearLayout llytReformNode;

  @NonNull
  public final MaterialRefreshLayout mrlReformDetail;

  @NonNull
  public final NestedScrollView nsvReformDetail;

  @NonNull
  public final ProcessRecyclerView rrvReformDetail;

  @NonNull
  public final RecyclerView rvProcessHistory;

  @NonNull
  public final RecyclerView rvProcessNode;

  @NonNull
  public final RecyclerView rvSecurityInspectList;

  @NonNull
  public final TopBar topbar;

  @NonNull
  public final TextView tvDeptName;

  @NonNull
  public final TextView tvProcessNodeHint;

  @NonNull
  public final TextView tvProcessType;

  @NonNull
  public final TextView tvReformNum;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor only stores the references.
   */
  private ActivityReformformDetailBinding(@NonNull LinearLayout rootView, @NonNull View errorView,
      @NonNull LinearLayout llytParent, @NonNull LinearLayout llytProcessNode,
      @NonNull LinearLayout llytReformDetailOperate, @NonNull LinearLayout llytReformNode,
      @NonNull MaterialRefreshLayout mrlReformDetail, @NonNull NestedScrollView nsvReformDetail,
      @NonNull ProcessRecyclerView rrvReformDetail, @NonNull RecyclerView rvProcessHistory,
      @NonNull RecyclerView rvProcessNode, @NonNull RecyclerView rvSecurityInspectList,
      @NonNull TopBar topbar, @NonNull TextView tvDeptName, @NonNull TextView tvProcessNodeHint,
      @NonNull TextView tvProcessType, @NonNull TextView tvReformNum) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.llytParent = llytParent;
    this.llytProcessNode = llytProcessNode;
    this.llytReformDetailOperate = llytReformDetailOperate;
    this.llytReformNode = llytReformNode;
    this.mrlReformDetail = mrlReformDetail;
    this.nsvReformDetail = nsvReformDetail;
    this.rrvReformDetail = rrvReformDetail;
    this.rvProcessHistory = rvProcessHistory;
    this.rvProcessNode = rvProcessNode;
    this.rvSecurityInspectList = rvSecurityInspectList;
    this.topbar = topbar;
    this.tvDeptName = tvDeptName;
    this.tvProcessNodeHint = tvProcessNodeHint;
    this.tvProcessType = tvProcessType;
    this.tvReformNum = tvReformNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build the root's layout params against, so
   * the root's layout_ attributes from the XML are not applied until something adds the view with
   * its own params.
   */
  @NonNull
  public static ActivityReformformDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReformformDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build layout params for the root from the
    // parent's type; attachToRoot is false so the returned view is always the layout's own root,
    // which bind expects.
    View root = inflater.inflate(R.layout.activity_reformform_detail, parent, false);
    // When attaching is requested, it happens here through addView, so the parent must be non-null
    // whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Never returns null: it returns a complete binding or throws. The top view of the given tree
   * must be a LinearLayout, or the cast in the constructor call fails.
   */
  @NonNull
  public static ActivityReformformDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is assigned before each lookup, so when a lookup yields null and the break fires, id
    // still names that view. If both topbar and tv_dept_name are absent, the break happens with id
    // equal to R.id.topbar, and only topbar is reported.
    missingId: {
      id = R.id.error_view;
      View errorView = ViewFinder.findView(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.llyt_parent;
      LinearLayout llytParent = (LinearLayout) ViewFinder.findView(rootView, id);
      if (llytParent == null) {
        break missingId;
      }

      id = R.id.llyt_process_node;
      LinearLayout llytProcessNode = (LinearLayout) ViewFinder.findView(rootView, id);
      if (llytProcessNode == null) {
        break missingId;
      }

      id = R.id.llyt_reform_detail_operate;
      LinearLayout llytReformDetailOperate = (LinearLayout) ViewFinder.findView(rootView, id);
      if (llytReformDetailOperate == null) {
        break missingId;
      }

      id = R.id.llyt_reform_node;
      LinearLayout llytReformNode = (LinearLayout) ViewFinder.findView(rootView, id);
      if (llytReformNode == null) {
        break missingId;
      }

      id = R.id.mrl_reform_detail;
      MaterialRefreshLayout mrlReformDetail = (MaterialRefreshLayout) ViewFinder.findView(rootView, id);
      if (mrlReformDetail == null) {
        break missingId;
      }

      id = R.id.nsv_reform_detail;
      NestedScrollView nsvReformDetail = (NestedScrollView) ViewFinder.findView(rootView, id);
      if (nsvReformDetail == null) {
        break missingId;
      }

      id = R.id.rrv_reform_detail;
      // The cast assumes the view under rrv_reform_detail is a ProcessRecyclerView; a view of
      // another type there throws ClassCastException rather than the missing-view error.
      ProcessRecyclerView rrvReformDetail = (ProcessRecyclerView) ViewFinder.findView(rootView, id);
      if (rrvReformDetail == null) {
        break missingId;
      }

      id = R.id.rv_process_history;
      RecyclerView rvProcessHistory = (RecyclerView) ViewFinder.findView(rootView, id);
      if (rvProcessHistory == null) {
        break missingId;
      }

      id = R.id.rv_process_node;
      RecyclerView rvProcessNode = (RecyclerView) ViewFinder.findView(rootView, id);
      if (rvProcessNode == null) {
        break missingId;
      }

      id = R.id.rv_security_inspect_list;
      RecyclerView rvSecurityInspectList = (RecyclerView) ViewFinder.findView(rootView, id);
      if (rvSecurityInspectList == null) {
        break missingId;
      }

      id = R.id.topbar;
      TopBar topbar = (TopBar) ViewFinder.findView(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.tv_dept_name;
      TextView tvDeptName = (TextView) ViewFinder.findView(rootView, id);
      if (tvDeptName == null) {
        break missingId;
      }

      id = R.id.tv_process_node_hint;
      TextView tvProcessNodeHint = (TextView) ViewFinder.findView(rootView, id);
      if (tvProcessNodeHint == null) {
        break missingId;
      }

      id = R.id.tv_process_type;
      TextView tvProcessType = (TextView) ViewFinder.findView(rootView, id);
      if (tvProcessType == null) {
        break missingId;
      }

      id = R.id.tv_reform_num;
      TextView tvReformNum = (TextView) ViewFinder.findView(rootView, id);
      if (tvReformNum == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned a view.
      return new ActivityReformformDetailBinding((LinearLayout) rootView, errorView, llytParent,
          llytProcessNode, llytReformDetailOperate, llytReformNode, mrlReformDetail, nsvReformDetail,
          rrvReformDetail, rvProcessHistory, rvProcessNode, rvSecurityInspectList, topbar, tvDeptName,
          tvProcessNodeHint, tvProcessType, tvReformNum);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, not as an inflation error, so code that
    // guards binding must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
