/*
 * Holds typed references to the views of the approval screen layout and offers ways to create or
 * attach that holder. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_pi_approval, and every bind overload ends in the library bind with the same
 * layout id. Callers therefore choose only the parent, the attach flag and the binding component.
 * A subclass supplies the view instances through the protected constructor.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_common.ui.rich.DateView;
import com.selroria.lib_common.ui.rich.GroupView;
import com.selroria.lib_common.ui.rich.MultipleTextView;
import com.selroria.lib_common.ui.rich.OptionView;
import com.selroria.lib_common.ui.rich.ToggleView;
import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.inspection.SupervisionDataView;

public abstract class ActivityPiApprovalBinding extends ViewDataBinding {
  public final AppCompatButton btnApproval;

  public final DateView dateViewEndTime;

  public final MultipleTextView mtvMessage;

  public final OptionView optionViewBackNode;

  public final ToggleView toggleViewStatus;

  public final TopBar topBarApproval;

  public final GroupView tvGroupApprovalInfo;

  public final SupervisionDataView viewSupervisionData;

  /**
   * The views come already resolved from the inflated hierarchy, and the fields are final, so a
   * binding keeps pointing at the same views for its whole life.
   */
  protected ActivityPiApprovalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnApproval, DateView dateViewEndTime, MultipleTextView mtvMessage,
      OptionView optionViewBackNode, ToggleView toggleViewStatus, TopBar topBarApproval,
      GroupView tvGroupApprovalInfo, SupervisionDataView viewSupervisionData) {
    // The local field count tells the base class how many observable slots it must track for
    // change listeners.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnApproval = btnApproval;
    this.dateViewEndTime = dateViewEndTime;
    this.mtvMessage = mtvMessage;
    this.optionViewBackNode = optionViewBackNode;
    this.toggleViewStatus = toggleViewStatus;
    this.topBarApproval = topBarApproval;
    this.tvGroupApprovalInfo = tvGroupApprovalInfo;
    this.viewSupervisionData = viewSupervisionData;
  }

  public static ActivityPiApprovalBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component set through DataBindingUtil, so callers need not pass
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPiApprovalBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ActivityPiApprovalBinding>inflateInternal(inflater, R.layout.activity_pi_approval, root, attachToRoot, component);
  }

  public static ActivityPiApprovalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPiApprovalBinding inflate(LayoutInflater inflater,
      Object component) {
    // With no parent the root is inflated detached (null parent, attachToRoot false), so the
    // caller must add getRoot() to a hierarchy itself.
    return ViewDataBinding.<ActivityPiApprovalBinding>inflateInternal(inflater, R.layout.activity_pi_approval, null, false, component);
  }

  public static com.selroria.lib_process_inspection.databinding.ActivityPiApprovalBinding bind(
      View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static com.selroria.lib_process_inspection.databinding.ActivityPiApprovalBinding bind(
      View view, Object component) {
    // The cast holds only if the view was inflated from activity_pi_approval, since bind looks up
    // the binding class by this layout id.
    return (com.selroria.lib_process_inspection.databinding.ActivityPiApprovalBinding)bind(component, view, R.layout.activity_pi_approval);
  }
}
